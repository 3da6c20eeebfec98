/*
 * Drives Android runtime permission requests for an activity and routes each outcome to that
 * activity if it implements PermissionCallback. requestPermissions stores the activity as the
 * callback, then either reports immediate success, hands the activity a PermissionRationale to
 * explain first, or calls the system request. The activity must forward the system result to
 * onRequestPermissionsResult, which separates denied permissions from granted ones and, on denial,
 * either reports it or offers a rationale whose proceed opens the app settings page. The two
 * dialog helpers show a rationale whose buttons call proceed or cancel.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    private static PermissionHelper instance;
    /**
     * Shared by every request because the helper is a singleton: it holds the activity from the
     * latest requestPermissions call, or null if that activity does not implement
     * PermissionCallback.
     */
    private PermissionCallback callback;

    public static final String[] cameraPermissions =
            new String[]{android.Manifest.permission.CAMERA};
    public static final String[] storagePermissions =
            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {

    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Opens this app's system details screen, found by package name, where the user can grant
     * permissions by hand.
     */
    public void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void showRationaleDialogRes(Activity activity, @StringRes int msgId, @StringRes int yesId,
        @StringRes int noId, PermissionRationale permissionRationale, boolean finishOnCancel) {
        if (null == activity) {
            return;
        }
        // Not cancelable, so back presses and outside taps cannot dismiss it; only the two buttons
        // close it, each calling proceed or cancel.
        new AlertDialog.Builder(activity).setPositiveButton(yesId,
            new ProceedClickListener(this, permissionRationale))
            .setNegativeButton(noId, new CancelClickListener(this, permissionRationale,
                finishOnCancel))
            .setCancelable(false)
            .setMessage(msgId).show();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Below API 23 the permissions are checked directly and any missing one is reported as
        // denied, skipping the rationale logic below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasSelfPermissions(activity, permissions)) {
                if (null != callback) {
                    callback.onPermissionsDenied(permissions, requestCode);
                }
                return;
            }
        }
        String[] deniedPermissions = permissions;
        // A single permission is passed on as is; with two or more, granted entries are filtered
        // out.
        if (null != deniedPermissions && deniedPermissions.length > 1) {
            List<String> list = new ArrayList<>(Arrays.asList(permissions));
            // Walk backwards so removals keep list indices aligned with grantResults
            for (int i = list.size() - 1; i >= 0; i--) {
                // Entries with no matching result are kept as denied; e.g. [CAMERA, STORAGE] with
                // results [GRANTED, DENIED] leaves [STORAGE].
                if (i < grantResults.length) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        list.remove(i);
                    }
                }
            }
            deniedPermissions = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                deniedPermissions[i] = list.get(i);
            }
            list.clear();
        }
        // Success is decided from grantResults alone, not from the filtered list.
        boolean allGranted = PermissionUtil.verifyPermissions(grantResults);
        if (allGranted) {
            if (null != callback) {
                callback.onAllGranted(requestCode);
            }
        } else {
            // If the system would still show a rationale, the denial is simply reported; otherwise
            // the activity gets a rationale whose proceed opens app settings instead of asking
            // again.
            if (PermissionUtil.shouldShowRequestPermissionRationale(activity, deniedPermissions)) {
                if (null != callback) {
                    callback.onPermissionsDenied(deniedPermissions, requestCode);
                }
            } else {
                if (null != callback) {
                    callback.showRationale(new PermissionRequestCallback(activity, deniedPermissions, requestCode, true));
                }
            }
        }
    }

    public void showRationaleDialogMessage(Activity activity, String message, @StringRes int positiveButton, @StringRes int negativeButton, PermissionRationale permissionRationale, boolean finishOnCancel) {
        if (null == activity) {
            return;
        }
        new AlertDialog.Builder(activity).setPositiveButton(positiveButton,
                new SecondaryProceedClickListener(this, permissionRationale))
                .setNegativeButton(negativeButton, new FinishOnCancelClickListener(this, permissionRationale,
                        finishOnCancel))
                .setCancelable(false)
                .setMessage(message).show();
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (permissions != null && permissions.length > 0) {
            try {
                // A failed cast leaves callback null, and every later report for this request is
                // skipped.
                callback = (PermissionCallback) activity;
            } catch (ClassCastException ex) {
                callback = null;
            }
            if (PermissionUtil.hasSelfPermissions(activity, permissions)) {
                if (null != callback) {
                    callback.onAllGranted(requestCode);
                }
            } else if (PermissionUtil.shouldShowRequestPermissionRationale(activity, permissions)) {
                if (null != callback) {
                    // Already-held permissions are dropped so the rationale and the later request
                    // cover only missing ones; e.g. [CAMERA, STORAGE] with CAMERA held becomes
                    // [STORAGE].
                    if (permissions.length > 1) {
                        List<String> list = new ArrayList<>(Arrays.asList(permissions));
                        Iterator<String> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            String permission = iterator.next();
                            if (PermissionUtil.hasSelfPermissions(activity, new String[]{permission})) {
                                iterator.remove();
                            }
                        }
                        permissions = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            permissions[i] = list.get(i);
                        }
                        list.clear();
                    }
                    // openSettings is false here, so proceed runs the normal system request.
                    callback.requestPermissionsWithRationale(permissions, requestCode, new PermissionRequestCallback(activity, permissions, requestCode, false));
                }
            } else {
                // The outcome returns through the activity, which must pass it to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    private final class PermissionRequestCallback implements PermissionRationale {
        /**
         * Weak so a pending rationale does not keep the activity reachable; proceed and finish do
         * nothing once it has been collected.
         */
        private final WeakReference<Activity> activityRef;
        private String[] permissions;
        private int requestCode;
        private boolean openSettings;

        private PermissionRequestCallback(Activity activity, String[] permissions, int requestCode, boolean openSettings) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.openSettings = openSettings;
        }

        @Override
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (null != permissions) {
                    if (this.openSettings) {
                        openAppSettings(activity);
                    } else {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                }
            }
        }

        @Override
        public void cancel(boolean isFinish) {
            // true finishes the activity; false reports the stored permissions as denied.
            if (isFinish) {
                Activity activity = activityRef.get();
                if (activity == null)
                    return;
                activity.finish();
            } else {
                // Reads the helper's current callback, which may by now belong to the activity of
                // a later request.
                if (null == callback) {
                    return;
                }
                callback.onPermissionsDenied(permissions, requestCode);
            }
        }
    }

}
