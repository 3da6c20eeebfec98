/*
 * Posted by LoadLocalListRunnable before its query, to show the refresh spinner on mHandler's
 * thread. It is skipped when refreshLayout is not bound.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

class RefreshStartRunnable implements Runnable {
    final LoadLocalListRunnable owner;

    RefreshStartRunnable(LoadLocalListRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.refreshLayout != null) {
            this.owner.activity.refreshLayout.setRefreshing(true);
        }
    }
}
