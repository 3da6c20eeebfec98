/*
 * Handles every click on the login screen, reading and writing state held on the owning
 * WKSALoginActivity. Clicks are first throttled by the activity's lastTimestamp, except on views
 * for which isAgreementView returns true. The listener then branches on view id: it opens sign-up
 * or password reset, starts QQ, WeChat or Weibo authorization through authorizeThirdParty, runs
 * the OAuth2Platform flow through MqtOAuthLogin, or starts phone login through phoneLogin. Each of
 * the five login branches returns early when showAgreementHintIfUnchecked returns true, and each
 * records activity.loginType.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nordatec.oauth2.platform.OAuth2Platform;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.entity.LoginType;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;
import com.bellatro.wk.stand.alone.recorder.web.WKWebActivity;

class LoginClickListener implements View.OnClickListener {

    /**
     * Owning activity; all state this listener reads or changes lives in its fields.
     */
    final WKSALoginActivity activity;

    //点击事件
    LoginClickListener(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views for which isAgreementView returns true skip the throttle, so toggling or opening
        // the agreement is never dropped as a fast repeat.
        if(!activity.isAgreementView(id)){
            long now = System.currentTimeMillis();
            // A click within 2000 ms of the last accepted one is dropped; e.g. lastTimestamp 10000
            // and now 11500 gives 1500 < 2000, so nothing runs and the timestamp stays at 10000.
            if (now - activity.lastTimestamp < 2000) {
                // 防止过快连续点击
                return;
            }
            // Only accepted clicks move the timestamp, so the window counts from the last action
            // that actually ran, not the last tap.
            activity.lastTimestamp = now;
        }
        if (id == R.id.tv_wk_sa_login_sign_up_click) {
            //注册账号
            Intent intent = new Intent(activity, WKSASignUpActivity.class);
            activity.startActivity(intent);
            // The login screen finishes itself here; WKSASignUpActivity.goToLogin starts a fresh
            // login activity to come back.
            activity.finish();

        } else if (id == R.id.iv_wk_sa_login_by_qq_click) {
            //QQ登录
            if (activity.showAgreementHintIfUnchecked()) {
                return;
            }
            activity.loginType = LoginType.QQ;
            activity.authorizeThirdParty(QQ.NAME);

        } else if (id == R.id.iv_wk_sa_login_by_wx_click) {
            //微信登录
            if (activity.showAgreementHintIfUnchecked()) {
                return;
            }
            activity.loginType = LoginType.WECHAT;
            activity.authorizeThirdParty(Wechat.NAME);

        } else if (id == R.id.iv_wk_sa_login_by_wb_click) {
            //微博登录
            if (activity.showAgreementHintIfUnchecked()) {
                return;
            }
            activity.loginType = LoginType.WEIBO;
            activity.authorizeThirdParty(SinaWeibo.NAME);

        } else if(id == R.id.iv_wk_sa_login_by_mqt_click) {
            //OAuth2登录
            if (activity.showAgreementHintIfUnchecked()) {
                return;
            }
            // A new MqtOAuthLogin is built on each click and given the activity's oauthListener
            // before authorize, so its completion and error callbacks have a target.
            OAuth2Platform platform = new MqtOAuthLogin();
            platform.setListener(activity.oauthListener);
            platform.authorize();
            activity.loginType = LoginType.MQT;

        } else if(id == R.id.btn_wk_sa_login_sign_in_click) {
            //点击登陆按钮
            if (activity.showAgreementHintIfUnchecked()) {
                return;
            }
            // The account is trimmed; a missing EditText yields null, which TextUtils.isEmpty
            // treats the same as an empty field.
            activity.savedAccount = (activity.accountEdit == null) ? null : activity.accountEdit.getText().toString().trim();
            if(TextUtils.isEmpty(activity.savedAccount)) {
                activity.showToast(R.string.wk_sa_login_account_can_not_be_empty_notice,
                        Toast.LENGTH_SHORT);
                return;
            }

            // The password is not trimmed, so surrounding spaces are part of it, and a password of
            // only spaces passes the empty check.
            activity.savedPassword = (activity.passwordEdit == null) ? null : activity.passwordEdit.getText().toString();
            if(TextUtils.isEmpty(activity.savedPassword)) {
                activity.showToast(R.string.wk_sa_login_pwd_can_not_be_empty_notice,
                        Toast.LENGTH_SHORT);
                return;
            }

            // For phone login the account doubles as the mobile number that LoginHandlerCallback
            // later passes to runLoginTask, unless the server reply supplies a mobile of its own.
            activity.mobile = activity.savedAccount;
            activity.loginType = LoginType.PHONE;
            activity.phoneLogin(activity.savedAccount, activity.savedPassword);

        } else if(id == R.id.tv_wk_sa_login_forgot_pwd_click) {
            //忘记密码
            activity.savedAccount = (activity.accountEdit == null) ? null : activity.accountEdit.getText().toString().trim();
            Intent intent = new Intent(activity, WKSAResetPwdActivity.class);
            // The account goes along as an extra only when PhoneUtils accepts it as a phone
            // number; otherwise the reset screen opens without it.
            if (!TextUtils.isEmpty(activity.savedAccount) && PhoneUtils.isPhoneNumber(activity.savedAccount)) {
                intent.putExtra("WKSAResetPwdActivity_NUMBER", activity.savedAccount);
            }
            activity.startActivity(intent);

        } else if (id == R.id.ll_agreement) {
            // Flips the agreement flag and swaps the check icon to match the new state.
            activity.agreed = !activity.agreed;
            activity.agreementImage.setImageResource(activity.agreed ? R.mipmap.icon_check_small_p : R.mipmap.icon_check_small_n);
        } else if (id == R.id.tv_agreement) {
            // Opens the agreement page in the in-app web activity.
            WKWebActivity.start(activity,"https://api.recorder.example/agreement.html");
        }
    }

}
