/*
 * Runs on mHandler's thread after a records page arrives. It appends the page to listAdapter or,
 * when the page is null or empty, marks load-more as ended.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import java.util.List;

class AppendDataRunnable implements Runnable {
    final RecordListCallback owner;
    final List list;

    AppendDataRunnable(RecordListCallback owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // Load-more is switched back on first, because a local list load turns it off.
        if (!this.owner.activity.listAdapter.isLoadMoreEnable()) {
            this.owner.activity.listAdapter.setEnableLoadMore(true);
        }
        if (this.list == null || this.list.isEmpty()) {
            this.owner.activity.listAdapter.loadMoreEnd(false);
        } else {
            this.owner.activity.listAdapter.addData(this.list);
            this.owner.activity.listAdapter.loadMoreComplete();
        }
    }
}
