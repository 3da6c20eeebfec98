/*
 * Positive-button handler for showRationaleDialogRes; a click calls the rationale's proceed, which
 * for PermissionHelper's own rationale asks the system again or opens app settings.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

class ProceedClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper host;
    final PermissionRationale rationale;

    ProceedClickListener(PermissionHelper host, PermissionRationale rationale) {
        this.host = host;
        this.rationale = rationale;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        rationale.proceed();
    }
}
