package com.bellatro.wk.stand.alone.recorder.module.login;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

class LoginSaveTask implements Runnable {
    final String username;
    final String phone;
    final String region;
    final String token;
    final String password;
    final WKSALoginActivity activity;

    LoginSaveTask(WKSALoginActivity activity, String username, String phone, String region, String token, String password) {
        this.activity = activity;
        this.username = username;
        this.phone = phone;
        this.region = region;
        this.token = token;
        this.password = password;
    }

    @Override
    public void run() {
        boolean isSaveOk = true;
        if (!TextUtils.isEmpty(username)) {
            if (PhoneUtils.isPhoneNumber(username)) {
                PreferenceUtils.putStrings(activity.getApplicationContext(), "weike_index_preference",
                        new String[]{"weike_index_1"}, new String[]{activity.thirdPartyOpenId});
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            PreferenceUtils.putStrings(activity.getApplicationContext(), "weike_index_preference",
                    new String[]{"weike_index_2"}, new String[]{phone});
        }
        UserEntity local = DbManager.getInstance(activity.getApplicationContext()).queryByUserId(phone);
        UserEntity last = null;
        if (null == local) {
            isSaveOk = false;
            local = new UserEntity();
            local.setId(null);
            local.setUserId(phone);
        }
        local.setPlatform(activity.loginType.name());
        if (TextUtils.isEmpty(username)) {
            local.setPhone(phone);
        } else {
            local.setPhone(username);
            //当本地和最近更新的用户不是同一个时
            last = DbManager.getInstance(activity.getApplicationContext()).queryByPhone(username);
        }
        if (null != last && !last.getUserId().equals(local.getUserId())) {
            DbManager.getInstance(activity.getApplicationContext()).deleteUser(last);
        }
        if (!TextUtils.isEmpty(region)) {
            local.setName(region);
        }
        if (!TextUtils.isEmpty(token)) {
            local.setHeadIcon(token);
        }
        if (!TextUtils.isEmpty(password)) {
            local.setPwd(new String(Base64Util.encode(password.getBytes())));
        }
        try {
            if (isSaveOk) {
                DbManager.getInstance(activity.getApplicationContext()).updateUser(local);
            } else {
                DbManager.getInstance(activity.getApplicationContext()).insertUser(local);
            }
        } catch (SQLiteConstraintException e) {
            //ignored
        }
    }
}
