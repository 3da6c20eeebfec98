/*
 * Applies a local video list on mHandler's thread: a non-empty list replaces the adapter's data,
 * load-more is turned off, and the spinner started by RefreshStartRunnable is stopped.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import java.util.List;

class SetListDataRunnable implements Runnable {
    final LoadLocalListRunnable owner;
    final List list;

    SetListDataRunnable(LoadLocalListRunnable owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.owner.activity.listAdapter != null) {
            // A null or empty list leaves the old rows in place.
            if (this.list != null && !this.list.isEmpty()) {
                this.owner.activity.listAdapter.setNewData(this.list);
            }
            this.owner.activity.listAdapter.setEnableLoadMore(false);
        }
        if (this.owner.activity.refreshLayout != null) {
            this.owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
