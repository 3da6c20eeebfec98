/*
 * Callbacks the hosting activity implements for the phone-input fragment; getAccount prefills its
 * field.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.callback;

public interface PhoneInputHost {
    void onPhoneSubmitted(String phone);
    
    String getAccount();
    
    void onNextStep();
}
