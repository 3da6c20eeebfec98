package com.bellatro.wk.draw.view.WKRecordView;

/**
 * Reports the current page's background color first and the target's second.
 */
class PageSwitchNotifier implements Runnable {
    final PageSwitchTask switchTask;

    PageSwitchNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onPageSwitchStart(switchTask.view.currentBgColor, switchTask.view.targetBgColor);
    }
}
