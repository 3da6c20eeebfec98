/*
 * Called once the result dialog's layout is inflated. It hooks the dialog's confirm view to the
 * fragment's shared click listener, so that click reaches host.onSuccess.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

/**
 * 对话框视图初始化完毕回调
 */
class ResetPwdDialogListener implements PopupDialog.OnViewInflatedListener {
    
    final WKSAResetPwdConfirmFragment fragment;
    
    ResetPwdDialogListener(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onViewInflated(View convertView) {
        // The dialog layout must contain this id, because the next line uses the result without a
        // null check.
        fragment.dialogConfirmView = convertView.findViewById(R.id.tv_dialog_wk_sa_reset_pwd_confirm_click);
        fragment.dialogConfirmView.setOnClickListener(fragment.clickListener);
    }
}
