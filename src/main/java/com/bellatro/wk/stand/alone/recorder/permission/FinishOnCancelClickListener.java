/*
 * Negative-button handler for the dialog built by showRationaleDialogMessage; a click calls the
 * rationale's cancel with the finishOnCancel flag captured at construction, which decides between
 * finishing the activity and reporting the denial.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

class FinishOnCancelClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper host;
    final PermissionRationale rationale;
    final boolean finishOnCancel;

    FinishOnCancelClickListener(PermissionHelper host, PermissionRationale rationale, boolean finishOnCancel) {
        this.host = host;
        this.rationale = rationale;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        rationale.cancel(finishOnCancel);
    }
}
