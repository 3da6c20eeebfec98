package com.bellatro.wk.draw.view.WKRecordView;

/**
 * Reports the target page's background color first and the current page's second; sent when saving
 * fails.
 */
class PageRevertNotifier implements Runnable {
    final PageSwitchTask switchTask;

    PageRevertNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onPageSwitchFailed(switchTask.view.targetBgColor, switchTask.view.currentBgColor);
    }
}
