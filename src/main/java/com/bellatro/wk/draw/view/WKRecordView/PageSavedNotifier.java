/*
 * Posted by PageSwitchTask after appending a page at the end; calls onLoadComplete on the handler.
 */
package com.bellatro.wk.draw.view.WKRecordView;

class PageSavedNotifier implements Runnable{
    final PageSwitchTask switchTask;

    PageSavedNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onLoadComplete();
    }
}
