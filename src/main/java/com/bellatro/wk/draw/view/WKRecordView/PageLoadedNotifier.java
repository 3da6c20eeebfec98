/*
 * Posted by PageSwitchTask after switching to an existing page; calls onLoadComplete on the
 * handler.
 */
package com.bellatro.wk.draw.view.WKRecordView;

class PageLoadedNotifier implements Runnable{
    final PageSwitchTask switchTask;

    PageLoadedNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }
    @Override
    public void run() {
        switchTask.view.actionListener.onLoadComplete();

    }
}
