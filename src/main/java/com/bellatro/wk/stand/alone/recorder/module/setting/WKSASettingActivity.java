package com.bellatro.wk.stand.alone.recorder.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.login.WKSALoginActivity;
import com.bellatro.wk.stand.alone.recorder.utils.MarketUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

/**
 * 设置页面: rate the app in the market, or sign out.
 */
public class WKSASettingActivity extends WKSABaseActivity {
    /**
     * The market whose web page MarketUtils falls back to.
     */
    private final String marketPackage = "com.tencent.android.qqdownloader";

    private View rateLayout;
    private View signOutButton;

    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_setting_notice;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_setting_layout);

        rateLayout = findViewById(R.id.rl_wk_sa_setting_rate);
        rateLayout.setOnClickListener(clickListener);
        signOutButton = findViewById(R.id.btn_wk_sa_setting_sign_out);
        signOutButton.setOnClickListener(clickListener);
    }

    void rateApp() {
        MarketUtils.openAppMarket(this, getPackageName(), marketPackage);
    }

    /**
     * Clears the signed-in user's mark ("weike_index_2"); the DB row stays, so the sign-in screen
     * can still fill in the last account.
     */
    void signOut() {
        PreferenceUtils.putStrings(getApplicationContext(), "weike_index_preference",
                new String[]{"weike_index_2"}, new String[]{""});
        Intent login = new Intent(this, WKSALoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }

    View.OnClickListener clickListener = new SettingClickListener(this);
}
