/*
 * Base activity that gives subclasses a shared waiting dialog, toasts, title-bar wiring, handling
 * for server error codes, and runtime-permission callbacks. onCreate builds the waiting dialog,
 * and WaitingDialogBinder stores the dialog's inflated message view in waitingWarmView. onStart
 * runs only when hasTitleBar is true; it binds the back view to BackClickListener and sets the
 * title from getTitleResId. Permission results go to the PermissionHelper singleton, which calls
 * back into this class's PermissionCallback methods for rationale and denial. onDestroy dismisses
 * a showing dialog and clears the view reference.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionCallback;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionHelper;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionRationale;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

public abstract class WKSABaseActivity extends AppCompatActivity implements PermissionCallback {
    protected abstract boolean hasTitleBar();

    protected abstract boolean isWaitingCancelable();

    public final boolean showTitleBar = true;
    public final String TAG = "CMY";
    private PopupDialog waitingDialog;
    /**
     * Package-private so WaitingDialogBinder can set it once the dialog layout is inflated; it is
     * null before that and after onDestroy.
     */
    TextView waitingWarmView;
    private TextView titleTextView;
    /**
     * Explicit intent naming this activity's own runtime class; showWaitingDialog uses it to check
     * that the class resolves before showing.
     */
    private Intent checkIntent;

    /**
     * As final fields with constant initialisers, these values can serve as case labels in
     * handleErrorCode.
     */
    public final int requestFailCode = 0;
    public final int timeoutCode = 1;

    /**
     * Does nothing while the dialog is null, while this activity's class does not resolve through
     * the package manager, or while the dialog is already showing; an exception from show is
     * logged rather than thrown.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            return;
        }
        if (checkIntent != null && checkIntent.resolveActivity(getPackageManager()) != null) {
            if (waitingDialog.isShowing())
                return;
            try {
                waitingDialog.show();
            } catch (Exception ex) {
                Log.e(TAG, "WKSABaseActivity-showWaiting err:" + ex.getMessage());
            }
        }
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    public void showToast(String toastStr, int length) {
        Toast.makeText(getApplicationContext(), toastStr, length).show();
    }

    public void showToast(int toastResId, int length) {
        Toast.makeText(getApplicationContext(), toastResId, length).show();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog == null) {
            return;
        }
        if (!waitingDialog.isShowing()) {
            return;
        }
        waitingDialog.dismiss();
    }

    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onAllGranted(int requestCode) {
    }

    @Override
    public void showRationale(PermissionRationale rationale) {
        // Shows a fixed message resource with confirm and cancel buttons and passes true as the
        // last flag; requestPermissionsWithRationale passes false.
        PermissionHelper.getInstance().showRationaleDialogRes(this,
                R.string.wk_play_lib_jump_to_app_detail_set_permission,
                R.string.wk_sa_confirm, R.string.wk_sa_cancle, rationale, true);
    }

    @Override
    public void onPermissionsDenied(String[] deniedPermissions, int requestCode) {
        // Requests the same denied permissions again under the same request code.
        PermissionHelper.getInstance().requestPermissions(this, deniedPermissions, requestCode);
    }

    @Override
    public void requestPermissionsWithRationale(String[] permissions, int requestCode, PermissionRationale rationale) {
        // A null or empty permission array shows no dialog and leaves the rationale unused.
        if (permissions == null || permissions.length <= 0) return;

        String permissionTips = "";
        // Builds one line per permission, each ending in CRLF; camera, storage and microphone have
        // their own texts, and any other permission falls back to the app name. For example,
        // {CAMERA, RECORD_AUDIO} gives the camera text and then the microphone text.
        for (String permission : permissions) {
            int resId = R.string.app_name;
            if (permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission_group.CAMERA)) {
                resId = R.string.wk_play_lib_camera_permission_needed;
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission_group.STORAGE)) {
                resId = R.string.wk_play_lib_storage_permission_needed;
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                resId = R.string.wk_play_lib_mic_permission_needed;
            }
            permissionTips += getResources().getString(resId);
            permissionTips += "\r\n";
        }
        PermissionHelper.getInstance().showRationaleDialogMessage(this, permissionTips,
                R.string.wk_sa_confirm, R.string.wk_sa_cancle, rationale, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIntent = new Intent();
        // Uses the runtime class, so each subclass checks that it can resolve itself.
        checkIntent.setClassName(getPackageName(), this.getClass().getName());
        waitingDialog = new PopupDialog(this, R.layout.dialog_wk_sa_progress_waiting_layout,
                new WaitingDialogBinder(this));
        // Subclasses decide cancelability only once, when the dialog is created.
        waitingDialog.setCancelable(isWaitingCancelable());
        waitingDialog.setCanceledOnTouchOutside(isWaitingCancelable());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing dialog before the activity window goes away, so the window is not
        // leaked with the destroyed activity.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        waitingWarmView = null;
    }

    /**
     * Initialised along with the other fields, so the listener holds this instance from
     * construction on.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);
    private View titleBackView;

    /**
     * For the two known codes it hides the waiting dialog, shows the matching long toast and
     * returns true; for any other code it does nothing and returns false.
     */
    public boolean handleErrorCode(int code) {
        switch (code) {
            case requestFailCode:
                dismissWaitingDialog();
                showToast(R.string.wk_sa_server_request_fail_notice, Toast.LENGTH_LONG);
                return true;
            case timeoutCode:
                dismissWaitingDialog();
                showToast(R.string.wk_sa_server_time_out_notice, Toast.LENGTH_LONG);
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the home screen with a MAIN/HOME intent; this activity is not finished.
     */
    public void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    /**
     * Has no effect until onStart has found the title view, and it never takes effect in
     * activities without a title bar.
     */
    public void setTitleText(String titleContent) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(titleContent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasTitleBar()) {
            // Layouts of subclasses whose hasTitleBar returns true must contain this view, because
            // its listener is set without a null check.
            titleBackView = findViewById(R.id.rl_wk_sa_title_back);
            titleBackView.setOnClickListener(backClickListener);
            titleTextView = findViewById(R.id.tv_wk_sa_title_txt);
            // A title resource id of 0 means no title from a resource, so the text stays as the
            // layout defines it.
            if (titleTextView != null && getTitleResId() != 0) {
                titleTextView.setText(getTitleResId());
            }
        }
    }

    protected abstract int getTitleResId();
}
