/*
 * Posted by RecordListCallback when the records request fails at the network level. It stops the
 * refresh spinner if it is still spinning.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

class StopRefreshOnFailureRunnable implements Runnable {
    final RecordListCallback owner;

    StopRefreshOnFailureRunnable(RecordListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.refreshLayout != null && this.owner.activity.refreshLayout.isRefreshing()) {
            this.owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
