/*
 * Positive-button handler for showRationaleDialogMessage; a click only calls proceed on the
 * rationale, so the permissions are requested again or app settings open.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

class SecondaryProceedClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper host;
    final PermissionRationale rationale;

    SecondaryProceedClickListener(PermissionHelper host, PermissionRationale rationale) {
        this.host = host;
        this.rationale = rationale;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        rationale.proceed();
    }
}
