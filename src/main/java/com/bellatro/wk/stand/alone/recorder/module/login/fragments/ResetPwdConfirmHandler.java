/*
 * Turns result messages posted to the fragment's handler into UI changes, running on the handler's
 * thread. msg.what picks the case. Cases 2 and 5 carry an optional text in msg.obj, 3 and 6 show
 * fixed failure toasts, 4 starts the resend countdown and 7 shows the success dialog. Each message
 * first passes through handleErrorCode, which can consume it.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

/**
 * 获取验证码等结果回调消息
 */
class ResetPwdConfirmHandler implements Handler.Callback {
    
    final WKSAResetPwdConfirmFragment fragment;
    
    ResetPwdConfirmHandler(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        int msgId = msg.what;
        // A true result means handleErrorCode has already dealt with the id, so the switch is
        // skipped.
        boolean needReturn = fragment.handleErrorCode(msgId);
        if (needReturn) {
            return needReturn;
        }
        switch (msgId) {
            case 2:
                // 获取验证码返回提示信息，显示提示信息
                fragment.dismissWaitingDialog();
                // msg.obj must be a String or null here; empty or null text falls back to the
                // generic failure toast.
                String notice = (String) msg.obj;
                if (TextUtils.isEmpty(notice)) {
                    fragment.showToast(R.string.wk_sa_sign_up_query_code_fail_notice, Toast.LENGTH_LONG);
                } else {
                    if (fragment.warmText != null) {
                        fragment.warmText.setText(notice);
                    }
                    fragment.showToast(notice, Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // 获取验证码失败
                fragment.dismissWaitingDialog();
                fragment.showToast(R.string.wk_sa_sign_up_query_code_fail_notice, Toast.LENGTH_LONG);
                break;
            case 4:
                // 验证码已发送，开始倒计时
                fragment.dismissWaitingDialog();
                // Hides the resend button during the countdown and sets its label in advance, so
                // it reads as a repeat request when CountdownRunnable shows it again.
                if (fragment.queryCodeButton != null) {
                    fragment.queryCodeButton.setText(R.string.wk_sa_sign_up_query_again_notice);
                    fragment.queryCodeButton.setVisibility(View.GONE);
                }
                // Clears any code typed for an earlier request.
                if (fragment.phoneCodeInput != null) {
                    fragment.phoneCodeInput.setText(null);
                }
                String number = "";
                if (fragment.host != null) {
                    number = fragment.host.getPhoneNumber();
                    // Only 11-character numbers are masked, keeping the first three and last three
                    // characters, so 12345678901 becomes 123*****901. Other lengths are shown
                    // unmasked, and with no host the number stays empty.
                    if (number != null && number.length() == 11) {
                        number = number.substring(0, 3) + "*****" + number.substring(number.length()
                                - 3);
                    }
                }
                if (fragment.warmText != null) {
                    // Builds HTML so the fixed notice renders grey and the number in a second
                    // color; Html.fromHtml turns the tags into styled text.
                    StringBuilder sb = new StringBuilder();
                    sb.append("<font color=\"");
                    sb.append("#999999");
                    sb.append("\">");
                    sb.append(fragment.getContext().getResources().getString(R.string
                            .wk_sa_sign_up_phone_code_had_send_notice));
                    sb.append("</font>");
                    sb.append("<font color=\"");
                    sb.append("#1e8dde");
                    sb.append("\">");
                    sb.append(number);
                    sb.append("</font>");
                    fragment.warmText.setText(Html.fromHtml(sb.toString()));
                }
                // Posts the first countdown tick at once; CountdownRunnable then reposts itself
                // every second.
                fragment.handler.post(fragment.countdownTask);
                break;
            case 5:
                // 修改密码失败
                fragment.dismissWaitingDialog();
                // As in case 2, text supplied in the message wins over the generic reset-failure
                // toast.
                String errorInfo = (String) msg.obj;
                if (TextUtils.isEmpty(errorInfo)) {
                    fragment.showToast(R.string.wk_sa_sign_up_reset_pwd_fail_notice, Toast.LENGTH_LONG);
                } else {
                    fragment.showToast(errorInfo, Toast.LENGTH_LONG);
                }
                break;
            case 6:
                // 修改密码未知错误
                fragment.dismissWaitingDialog();
                fragment.showToast(R.string.wk_sa_sign_up_reset_pwd_fail_unknow_notice, Toast.LENGTH_LONG);
                break;
            case 7:
                // 修改密码成功
                fragment.dismissWaitingDialog();
                fragment.showToast(R.string.wk_sa_sign_up_reset_pwd_success_notice, Toast.LENGTH_LONG);
                // Shows the result dialog only if it is not already showing; its button leads to
                // host.onSuccess through the shared click listener.
                if (fragment.resultDialog != null && !fragment.resultDialog.isShowing()) {
                    fragment.resultDialog.show();
                }
                break;
            default:
        }
        // Returning true marks each message as consumed, including unknown ids that fall through
        // to default.
        return true;
    }
}
