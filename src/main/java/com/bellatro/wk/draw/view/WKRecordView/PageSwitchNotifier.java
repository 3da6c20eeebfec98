package com.bellatro.wk.draw.view.WKRecordView;

/**
 * Reports the current page's action type first and the target's second.
 */
class PageSwitchNotifier implements Runnable {
    final PageSwitchTask switchTask;

    PageSwitchNotifier(PageSwitchTask task) {
        this.switchTask = task;
    }

    @Override
    public void run() {
        switchTask.view.actionListener.onPageSwapped(switchTask.view.nextBgColor, switchTask.view.prevBgColor);
    }
}
