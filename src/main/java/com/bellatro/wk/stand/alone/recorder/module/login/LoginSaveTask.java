/*
 * Saves a completed login into shared preferences and the local user database. It stores the
 * mobile, if it passes the phone check, and the uid in preferences. It then loads the UserEntity
 * for the uid or builds a new one, fills in platform, phone, name, icon and password, and updates
 * or inserts it. If another stored user already has the same phone, that row is deleted first, so
 * the phone belongs to one user only.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

class LoginSaveTask implements Runnable {
    final String mobile;
    final String uid;
    final String nickname;
    final String iconUrl;
    final String password;
    final WKSALoginActivity activity;

    LoginSaveTask(WKSALoginActivity activity, String mobile, String uid, String nickname, String iconUrl, String password) {
        this.activity = activity;
        this.mobile = mobile;
        this.uid = uid;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.password = password;
    }

    @Override
    public void run() {
        // Starts true and becomes false only when no row exists for the uid. This chooses between
        // update and insert at the end.
        boolean userExists = true;
        if (!TextUtils.isEmpty(mobile)) {
            if (PhoneUtils.isPhoneNumber(mobile)) {
                PreferenceUtils.putStrings(activity.getApplicationContext(), "weike_index_preference",
                        new String[]{"weike_index_1"}, new String[]{activity.mobile});
            }
        }
        if (!TextUtils.isEmpty(uid)) {
            PreferenceUtils.putStrings(activity.getApplicationContext(), "weike_index_preference",
                    new String[]{"weike_index_2"}, new String[]{uid});
        }
        UserEntity local = DbManager.getInstance(activity.getApplicationContext()).queryByUserId(uid);
        UserEntity last = null;
        if (null == local) {
            userExists = false;
            local = new UserEntity();
            local.setId(null);
            local.setUserId(uid);
        }
        local.setPlatform(activity.loginType.name());
        // With no mobile, the uid is stored as the phone and no phone lookup runs, so last stays
        // null and nothing is deleted.
        if (TextUtils.isEmpty(mobile)) {
            local.setPhone(uid);
        } else {
            local.setPhone(mobile);
            //当本地和最近更新的用户不是同一个时
            last = DbManager.getInstance(activity.getApplicationContext()).queryByPhone(mobile);
        }
        if (null != last && !last.getUserId().equals(local.getUserId())) {
            DbManager.getInstance(activity.getApplicationContext()).deleteUser(last);
        }
        // An empty nickname, icon or password leaves the stored value unchanged, so a later login
        // that supplies fewer fields keeps the earlier data.
        if (!TextUtils.isEmpty(nickname)) {
            local.setName(nickname);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            local.setHeadIcon(iconUrl);
        }
        if (!TextUtils.isEmpty(password)) {
            // Stores the Base64 encoding of the password's default-charset bytes, not the raw
            // string.
            local.setPwd(new String(Base64Util.encode(password.getBytes())));
        }
        // A constraint violation on write is caught and dropped, so the task ends without saving
        // and without an error.
        try {
            if (userExists) {
                DbManager.getInstance(activity.getApplicationContext()).updateUser(local);
            } else {
                DbManager.getInstance(activity.getApplicationContext()).insertUser(local);
            }
        } catch (SQLiteConstraintException e) {
            //ignored
        }
    }
}
