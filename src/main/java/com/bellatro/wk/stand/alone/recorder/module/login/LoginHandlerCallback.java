/*
 * Turns the result codes that the login network callbacks send to the activity's handler into UI
 * actions. The activity's handleErrorCode sees every code first. After that, code 2 shows the
 * server's error text or a default notice, and 3 shows an unknown-failure notice. Code 4 finishes
 * login by calling runLoginTask with the uid and the account fields gathered earlier, then opens
 * WKSAMainActivity.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;

class LoginHandlerCallback implements Handler.Callback {

    final WKSALoginActivity activity;

    //登陆后callback回调方法
    LoginHandlerCallback(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // When handleErrorCode claims the code, it is returned as consumed and no case below runs.
        boolean result = activity.handleErrorCode(what);
        if (result) {
            return result;
        }

        String msgText = null;
        switch (what) {
            case 2:     //登陆失败
                activity.dismissWaitingDialog();
                // msg.obj carries the error string from LoginResponseCallback; null or empty falls
                // back to the generic failure text.
                msgText = (String) msg.obj;
                if (!TextUtils.isEmpty(msgText)) {
                    activity.showToast(msgText, Toast.LENGTH_LONG);
                } else {
                    activity.showToast(R.string.wk_sa_login_fail_notice,
                            Toast.LENGTH_LONG);
                }
                break;
            case 3:     //响应解析异常
                activity.dismissWaitingDialog();
                activity.showToast(R.string.wk_sa_login_fail_unknow_notice,
                        Toast.LENGTH_LONG);
                break;
            case 4:
                activity.dismissWaitingDialog();
                // msg.obj holds the uid read from the server's success field.
                String uid = (String) msg.obj;

                activity.runLoginTask(uid, activity.savedPassword,
                        activity.mobile, activity.nickname, activity.iconUrl);
                activity.showToast(R.string.wk_sa_login_success_notice, Toast.LENGTH_LONG);

                // 进入主界面
                Intent intent = new Intent(activity, WKSAMainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the login screen and everything under it, so Back
                // from the main screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;

            default:
                break;
        }
        // Every code that reaches this point is reported as handled, including unknown ones that
        // fall to default.
        return true;
    }
}
