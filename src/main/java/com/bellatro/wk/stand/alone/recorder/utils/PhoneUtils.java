package com.bellatro.wk.stand.alone.recorder.utils;

import android.text.TextUtils;

/**
 * Checks of the account fields: an 11-digit mobile number starting with 1, and a password of 6 to
 * 16 letters or digits.
 */
public class PhoneUtils {

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^[A-Za-z0-9]{6,16}$");
    }
}
