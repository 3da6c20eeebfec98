/*
 * Handles, on the handler's thread, the messages that the upload and list callbacks send to
 * mHandler. The activity's handleErrorCode gets first pick of each code. Only codes it does not
 * consume reach the switch, which shows toasts, relabels retryButton or closes
 * uploadProgressDialog. Every message is reported as handled.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class MessageHandlerCallback implements Handler.Callback {
    final WKSAMyWeikeListActivity activity;

    MessageHandlerCallback(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // When handleErrorCode returns true, the message is not looked at again.
        boolean handleErrorCode = this.activity.handleErrorCode(message.what);
        if (handleErrorCode) {
            return handleErrorCode;
        }
        switch (message.what) {
            case WKSAMyWeikeListActivity.uploadErrorCode:
                if (this.activity.retryButton != null) {
                    // ConfirmTextRunnable later replaces this wk_sa_continue label with
                    // wk_sa_confirm after a success.
                    this.activity.retryButton.setText(R.string.wk_sa_continue);
                }
                this.activity.showToast(R.string.wk_sa_upload_error, Toast.LENGTH_LONG);
                return true;
            case WKSAMyWeikeListActivity.uploadFailCode:
                if (this.activity.uploadProgressDialog != null && this.activity.uploadProgressDialog.isShowing()) {
                    this.activity.uploadProgressDialog.dismiss();
                }
                // obj carries the server's error text when one was sent. Plain failures come
                // through sendEmptyMessage with no obj, so the stock failure string is shown.
                String failureText = (String) message.obj;
                if (failureText == null) {
                    failureText = this.activity.getResources().getString(R.string.wk_sa_upload_video_failed);
                }
                this.activity.showToast(failureText, Toast.LENGTH_LONG);
                return true;
            case WKSAMyWeikeListActivity.uploadSuccessCode:
                // Success only needs the dialog closed; the button relabel arrives separately as a
                // posted runnable.
                if (this.activity.uploadProgressDialog == null || !this.activity.uploadProgressDialog.isShowing()) {
                    return true;
                }
                this.activity.uploadProgressDialog.dismiss();
                return true;
            case WKSAMyWeikeListActivity.listUploadErrorCode:
                this.activity.showToast(R.string.wk_sa_upload_error, Toast.LENGTH_LONG);
                return true;
            case WKSAMyWeikeListActivity.serverErrorCode:
                // RecordListCallback sends the server's error text as obj; a message without text
                // is dropped silently.
                String errorText = (String) message.obj;
                if (errorText == null) {
                    return true;
                }
                this.activity.showToast(errorText, Toast.LENGTH_LONG);
                return true;
            // Every other code, including listUploadFailCode and listUploadSuccessCode, is consumed here
            // without any effect.
            default:
                return true;
        }
    }
}
