/*
 * Supplies the phone number for code requests and resets; the click listener calls navigateToLogin
 * and onSuccess.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.callback;

/**
 * 本接口用于 WKSAResetPwdConfirmFragment 与宿主交互
 */
public interface ResetPwdHost {
    
    String getPhoneNumber();
    
    void navigateToLogin();
    
    void onSuccess();
}
