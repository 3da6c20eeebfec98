/*
 * Negative-button handler for the dialog built by showRationaleDialogRes; a click forwards to the
 * rationale's cancel with the stored finishOnCancel flag, which for PermissionHelper's own
 * rationale either finishes the activity or reports the denial.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper host;
    final PermissionRationale rationale;
    final boolean finishOnCancel;

    CancelClickListener(PermissionHelper host, PermissionRationale rationale, boolean finishOnCancel) {
        this.host = host;
        this.rationale = rationale;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        rationale.cancel(finishOnCancel);
    }
}
