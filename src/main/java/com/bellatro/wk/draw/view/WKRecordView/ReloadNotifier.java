package com.bellatro.wk.draw.view.WKRecordView;

/**
 * Reports the current page's background color as both arguments.
 */
class ReloadNotifier implements Runnable {
    final PageSwitchTask switchTask;

    ReloadNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onPageSwitchFailed(switchTask.view.currentBgColor, switchTask.view.currentBgColor);
    }
}
