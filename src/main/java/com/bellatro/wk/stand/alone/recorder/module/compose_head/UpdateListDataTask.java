/*
 * Applies LoadLocalItemsTask's result on the handler's thread. It replaces composeAdapter's data
 * only for a non-empty list, so an empty result keeps the old rows, and always turns load-more
 * off.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import java.util.List;

class UpdateListDataTask implements Runnable {
    final LoadLocalItemsTask owner;
    final List list;

    UpdateListDataTask(LoadLocalItemsTask owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        if (owner.activity.composeAdapter != null) {
            if (list != null && !list.isEmpty()) {
                owner.activity.composeAdapter.setNewData(list);
            }
            owner.activity.composeAdapter.setEnableLoadMore(false);
        }
    }
}
