/*
 * Turns the result codes posted by SendCodeCallback and RegisterCallback into UI changes on the
 * handler's thread. Codes that the activity's handleErrorCode consumes stop there. Of the rest, 2
 * to 4 belong to the verification-code request and 5 to 7 to registration. Each of these six codes
 * first dismisses the waiting dialog, while any other code is ignored but still reported as
 * handled.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class SignUpHandler implements Handler.Callback {
    final WKSASignUpActivity activity;

    SignUpHandler(WKSASignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {

        int what = message.what;
        boolean isConsumed = activity.handleErrorCode(what);
        if (isConsumed) {
            //消费通用的特殊错误码,到父类处理
            return isConsumed;
        }

        switch (what) {
            case 2:
                //验证码获取失败
                activity.dismissWaitingDialog();
                // obj carries the server's error text when there is one. A false success arrives
                // with no text and falls back to the stock failure notice.
                String command = (String) message.obj;
                if (TextUtils.isEmpty(command)) {
                    activity.showToast(R.string.wk_sa_sign_up_query_code_fail_notice, Toast.LENGTH_LONG);
                } else {
                    activity.showToast(command, Toast.LENGTH_LONG);
                }
                break;
            case 3:
                //获取验证码,data异常
                activity.dismissWaitingDialog();
                activity.showToast(R.string.wk_sa_sign_up_query_code_fail_notice, Toast.LENGTH_LONG);
                break;
            case 4:
                //获取验证码成功,进行倒计时处理
                activity.dismissWaitingDialog();
                if (activity.queryCodeButton != null) {
                    activity.queryCodeButton.setText(R.string.wk_sa_sign_up_query_again_notice);
                    // The button is relabelled for a retry but stays hidden until the countdown
                    // makes it visible again.
                    activity.queryCodeButton.setVisibility(View.GONE);
                }
                if (activity.codeInput != null) {
                    activity.codeInput.setText(null);
                }
                // The countdown runnable is posted without delay, so its first run follows
                // immediately.
                activity.mHandler.post(activity.countdownRunnable);
                break;
            case 5:
                //注册失败
                activity.dismissWaitingDialog();
                String text = (String) message.obj;
                if (TextUtils.isEmpty(text)) {
                    activity.showToast(R.string.wk_sa_sign_up_register_fail_notice, Toast.LENGTH_LONG);
                } else {
                    activity.showToast(text, Toast.LENGTH_LONG);
                }
                break;
            case 6:
                //注册失败
                activity.dismissWaitingDialog();
                activity.showToast(R.string.wk_sa_sign_up_register_fail_unknow_notice, Toast.LENGTH_LONG);
                break;
            case 7:
                //注册成功
                activity.dismissWaitingDialog();
                activity.showToast(R.string.wk_sa_sign_up_register_success_notice, Toast.LENGTH_LONG);
                activity.goToLogin();
                break;
            default:
                break;
        }
        // Returning true for unknown codes too means the Handler never passes any message on to
        // its own handleMessage.
        return true;
    }
}
