/*
 * Applies LoadLocalWeikeTask's result to localAdapter in the same way: it keeps existing rows when
 * the list is null or empty, turns load-more off, and then stops the refresh spinner.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import java.util.List;

class UpdateLocalDataTask implements Runnable {
    final LoadLocalWeikeTask owner;
    final List list;

    UpdateLocalDataTask(LoadLocalWeikeTask owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        if (owner.activity.localAdapter != null) {
            if (list != null && !list.isEmpty()) {
                owner.activity.localAdapter.setNewData(list);
            }
            owner.activity.localAdapter.setEnableLoadMore(false);
        }

        // This sits outside the adapter check, so the spinner stops even when localAdapter is
        // null.
        if (owner.activity.refreshLayout != null) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
