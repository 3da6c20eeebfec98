/*
 * Runs on the Mine fragment's single-thread executor. It reads a saved user name from preferences,
 * looks up the matching user record in the database and, on a hit, stores the record on the
 * fragment. It then messages the fragment's handler so the views are filled on that handler's
 * thread, not this worker.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

class LoadUserInfoTask implements Runnable {
    final WKSAMainMineFragment fragment;

    LoadUserInfoTask(WKSAMainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String userName = PreferenceUtils.getString(fragment.getContext(), "weike_index_preference", "weike_index_2", null);
        // An empty or missing saved name skips the database lookup, and a failed lookup sends
        // nothing, so userInfo keeps its earlier value.
        if (!TextUtils.isEmpty(userName)) {
            UserEntity userEntity = DbManager.getInstance(fragment.getContext()).queryByUserId(userName);
            if (userEntity != null) {
                fragment.userInfo = userEntity;
                // messageUserInfo is the only case MineUserInfoCallback handles.
                fragment.handler.sendEmptyMessage(WKSAMainMineFragment.messageUserInfo);
            }
        }
    }
}
