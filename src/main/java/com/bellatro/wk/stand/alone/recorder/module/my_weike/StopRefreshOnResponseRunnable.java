/*
 * Posted by RecordListCallback as soon as any response arrives, before the body is checked, so the
 * spinner stops whether the page turns out good or bad.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

class StopRefreshOnResponseRunnable implements Runnable {
    final RecordListCallback owner;

    StopRefreshOnResponseRunnable(RecordListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.refreshLayout != null && this.owner.activity.refreshLayout.isRefreshing()) {
            this.owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
