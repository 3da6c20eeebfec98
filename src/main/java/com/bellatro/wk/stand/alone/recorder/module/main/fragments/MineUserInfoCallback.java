/*
 * Runs on the thread of the Mine fragment's handler and turns a messageUserInfo message into text
 * and image updates from the fragment's userInfo. It returns true for every message, so the
 * handler's own handleMessage is never reached.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;

/**
 * Copies the loaded userInfo into the Mine views when messageUserInfo arrives.
 */
class MineUserInfoCallback implements Handler.Callback {
    final WKSAMainMineFragment fragment;

    MineUserInfoCallback(WKSAMainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WKSAMainMineFragment.messageUserInfo:
                // A null record leaves the views untouched, and the message still counts as
                // handled.
                if (fragment.userInfo == null) {
                    return true;
                }

                // 显示用户信息
                String name = fragment.userInfo.getName();
                // When the name is empty, the default name notice string is shown instead.
                if (!TextUtils.isEmpty(name) && fragment.userNameText != null) {
                    fragment.userNameText.setText(name);
                } else {
                    fragment.userNameText.setText(R.string.wk_sa_default_name_notice);
                }

                String phone = fragment.userInfo.getPhone();
                // The number is only written for accounts that are not phone accounts and have a
                // non-empty phone; otherwise the text view keeps what it already shows.
                if (!TextUtils.isEmpty(phone) && fragment.userPhoneText != null) {
                    // 如果使用手机作用账号，则不显示手机号
                    if (!fragment.userInfo.isPhoneAccount()) {
                        fragment.userPhoneText.setText(phone);
                    }
                }

                String headIcon = fragment.userInfo.getHeadIcon();
                // The default head icon resource is passed along with the stored head icon value;
                // an empty value leaves the image as it was.
                if (!TextUtils.isEmpty(headIcon) && fragment.headImage != null) {
                    ImageLoader.getInstance(fragment.getContext()).loadImage(headIcon, fragment.headImage, R.mipmap.wk_sa_main_mine_my_head_default_icon);
                }

                break;
        }
        return true;
    }
}
