/*
 * Collects the phone number for a password reset and prefills it from the host's earlier account
 * entry. Clicks on the next button and on the login link go to ResetPwdPhoneClickListener, which
 * reads phoneInput and host directly.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseFragment;
import com.bellatro.wk.stand.alone.recorder.module.login.callback.PhoneInputHost;

/**
 * 输入手机号
 */
public class WKSAResetPwdInputPhoneFragment extends WKSABaseFragment {
    private View rootView;
    private View nextButton;
    private View forwardLoginView;
    EditText phoneInput;
    PhoneInputHost host;
    
    private View.OnClickListener clickListener = new ResetPwdPhoneClickListener(this);
    
    /**
     * Returns false, so this screen declares no waiting dialog to the base class.
     */
    @Override
    protected boolean hasWaitingDialog() {
        return false;
    }
    
    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PhoneInputHost leaves host null, which skips the prefill
        // below.
        try {
            host = (PhoneInputHost) context;
        } catch (ClassCastException e) {}
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused; the view lookups and the prefill run on every onCreateView
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wk_sa_reset_pwd_input_number_layout, container, false);
        }
        nextButton = rootView.findViewById(R.id.btn_wk_sa_reset_pwd_next_click);
        forwardLoginView = rootView.findViewById(R.id.tv_wk_sa_reset_pwd_forward_login_click);
        phoneInput = rootView.findViewById(R.id.ed_wk_sa_reset_pwd_input_account);
        // 若之前有输入，则显示输入的内容
        if (host != null) {
            String account = host.getAccount();
            // Only a non-empty account is restored, and the cursor goes to its end, for example
            // index 11 for an 11-digit number.
            if (!TextUtils.isEmpty(account)) {
                phoneInput.setText(account);
                phoneInput.setSelection(account.length());
            }
        }
        nextButton.setOnClickListener(clickListener);
        forwardLoginView.setOnClickListener(clickListener);
        return rootView;
    }
    
}
