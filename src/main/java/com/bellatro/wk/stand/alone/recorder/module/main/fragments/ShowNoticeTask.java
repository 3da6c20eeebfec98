/*
 * Posted with a delay on the Mine fragment's handler to show its update notice dialog.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

class ShowNoticeTask implements Runnable {
    final WKSAMainMineFragment fragment;

    ShowNoticeTask(WKSAMainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showUpdateNotice();
    }
}
