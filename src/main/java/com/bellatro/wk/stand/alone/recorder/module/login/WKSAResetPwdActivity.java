/*
 * Hosts the two-step password reset in one fragment container. It starts with the phone input
 * fragment. When a phone number is submitted, it stores the number and swaps in the confirm
 * fragment, which reads the number back through the host interfaces. The next-step, success and
 * back-to-login callbacks each just close the activity.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.login.callback.PhoneInputHost;
import com.bellatro.wk.stand.alone.recorder.module.login.callback.ResetPwdHost;
import com.bellatro.wk.stand.alone.recorder.module.login.fragments.WKSAResetPwdConfirmFragment;
import com.bellatro.wk.stand.alone.recorder.module.login.fragments.WKSAResetPwdInputPhoneFragment;

public class WKSAResetPwdActivity extends WKSABaseActivity implements PhoneInputHost, ResetPwdHost {

    private String phoneNumber;

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();

        setContentView(R.layout.activity_wk_sa_reset_pwd_layout);

        // The starting number comes from an intent extra and is null if the caller did not supply
        // one. It is overwritten once the user submits a phone.
        phoneNumber = getIntent().getStringExtra("WKSAResetPwdActivity_NUMBER");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both steps use replace without addToBackStack, so the fragment back stack never holds
        // the phone step. onCreate always puts back a fresh input fragment and ignores the saved
        // state.
        transaction.replace(R.id.fl_wk_sa_reser_pwd_container, new WKSAResetPwdInputPhoneFragment());
        transaction.commit();
    }

    @Override
    public void onNextStep() {
        finish();
    }

    @Override
    public void onPhoneSubmitted(String phone) {
        // 记录输入的手机号
        phoneNumber = phone;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_wk_sa_reser_pwd_container, new WKSAResetPwdConfirmFragment());
        transaction.commit();
    }

    @Override
    public String getPhoneNumber() {
        // Returns the same field as getAccount; the phone number also serves as the account name.
        return phoneNumber;
    }

    @Override
    public String getAccount() {
        return phoneNumber;
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void navigateToLogin() {
        finish();
    }
}
