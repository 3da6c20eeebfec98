/*
 * Implemented by the requesting activity; PermissionHelper reports grant, denial, or the need for
 * a rationale through it.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

public interface PermissionCallback {

    void onPermissionsDenied(String[] perms, int requestCode);

    void showRationale(PermissionRationale callback);

    void requestPermissionsWithRationale(String[] perms, int requestCode, PermissionRationale callback);

    void onAllGranted(int requestCode);

}
