package com.bellatro.wk.draw.view.WKRecordView;

/**
 * Reports the target page's action type first and the current page's second; sent when saving
 * fails.
 */
class PageRevertNotifier implements Runnable {
    final PageSwitchTask switchTask;

    PageRevertNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onPageMoved(switchTask.view.prevBgColor, switchTask.view.nextBgColor);
    }
}
