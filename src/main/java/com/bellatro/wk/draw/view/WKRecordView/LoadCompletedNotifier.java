/*
 * Posted by LoadImageTask; calls onLoadComplete on the handler, reading the view's listener only
 * at that point.
 */
package com.bellatro.wk.draw.view.WKRecordView;

class LoadCompletedNotifier implements Runnable {
    final LoadImageTask loadTask;

    LoadCompletedNotifier(LoadImageTask task) {
        this.loadTask = task;
    }
    @Override
    public void run() {
        loadTask.view.actionListener.onLoadComplete();
    }
}
