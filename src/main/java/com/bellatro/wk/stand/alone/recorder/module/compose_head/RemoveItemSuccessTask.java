/*
 * Runs on the handler's thread after DeleteItemTask. It removes the row by selectedIndex, so that
 * index must still point at the deleted item, then closes the waiting dialog and shows a fixed
 * success toast.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.widget.Toast;

class RemoveItemSuccessTask implements Runnable {
    final DeleteItemTask removeTask;

    RemoveItemSuccessTask(DeleteItemTask removeTask) {
        this.removeTask = removeTask;
    }

    @Override
    public void run() {
        if (removeTask.activity.composeAdapter != null) {
            removeTask.activity.composeAdapter.remove(removeTask.activity.selectedIndex);
        }
        removeTask.activity.dismissWaitingDialog();
        removeTask.activity.showToast("删除成功", Toast.LENGTH_SHORT);
    }
}
