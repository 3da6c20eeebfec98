/*
 * Base fragment offering an optional waiting dialog, toasts and handling for server error codes.
 * When hasWaitingDialog returns true, onAttach creates the dialog with the attached context, and
 * WaitingFragmentBinder stores the inflated message view in waitingWarmView.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

public abstract class WKSABaseFragment extends Fragment {
    protected abstract boolean hasWaitingDialog();
    protected abstract boolean isWaitingCancelable();

    private PopupDialog waitingDialog;
    TextView waitingWarmView;

    /**
     * Does nothing when hasWaitingDialog was false, when the fragment has not yet been attached,
     * or when the dialog is already showing.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            return;
        }
        if (waitingDialog.isShowing()) {
            return;
        }
        waitingDialog.show();
    }

    /**
     * The context comes from getContext, so the fragment must be attached when this is called.
     */
    public void showToast(String toastStr, int length) {
        Toast.makeText(getContext(), toastStr, length).show();
    }

    public void showToast(int toastResId, int length) {
        Toast.makeText(getContext(), toastResId, length).show();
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

    public final int requestFailCode = 0;
    public final int timeoutCode = 1;

    /**
     * Shows the matching notice and hides the dialog for the two known codes, but returns false
     * for every code, these two included.
     */
    public boolean handleErrorCode(int code) {
        switch (code) {
            case requestFailCode:
                dismissWaitingDialog();
                showToast(R.string.wk_sa_server_request_fail_notice, Toast.LENGTH_LONG);
                break;
            case timeoutCode:
                dismissWaitingDialog();
                showToast(R.string.wk_sa_server_time_out_notice, Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on each attach, so a re-attached fragment gets a new dialog bound to the new
        // context.
        if (hasWaitingDialog()) {
            waitingDialog = new PopupDialog(getContext(), R.layout.dialog_wk_sa_progress_waiting_layout,
                    new WaitingFragmentBinder(this));
            waitingDialog.setCancelable(isWaitingCancelable());
            waitingDialog.setCanceledOnTouchOutside(isWaitingCancelable());
        }
    }
}
