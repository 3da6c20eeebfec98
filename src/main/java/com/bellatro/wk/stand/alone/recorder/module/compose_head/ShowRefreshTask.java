/*
 * Posted by LoadLocalWeikeTask before its query, this turns the refresh spinner on when
 * refreshLayout exists.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

class ShowRefreshTask implements Runnable {
    final LoadLocalWeikeTask owner;

    ShowRefreshTask(LoadLocalWeikeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.refreshLayout != null) {
            owner.activity.refreshLayout.setRefreshing(true);
        }
    }
}
