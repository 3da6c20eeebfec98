/*
 * Posted by HitTestTask after a hit; calls onSelectionChanged on the handler, reading the listener
 * only at that point.
 */
package com.bellatro.wk.draw.view.WKRecordView;

class SelectionNotifier implements Runnable {
    final HitTestTask hitTask;

    SelectionNotifier(HitTestTask task) {
        hitTask = task;
    }

    @Override
    public void run() {
        hitTask.view.actionListener.onSelectionChanged();
    }
}
