/*
 * Confirms a password reset. As soon as its view is created it requests a verification code for
 * the host's phone number, then collects that code and a new password and posts the reset. Helpers
 * in this package share its package-private fields. ResetPwdClickListener validates input and
 * calls sendPhoneCode or resetPassword, and ResetPwdConfirmHandler turns messages 2 to 7 into
 * toasts, hint text, the countdown and the result dialog. CountdownRunnable ticks through handler,
 * and ResetPwdDialogListener wires up the dialog's button.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseFragment;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.module.login.callback.ResetPwdHost;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpCodeEntity;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpEntity;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.io.IOException;

import okhttp3.Callback;

/**
 * 密码重置确认
 */
@SuppressWarnings("WeakerAccess")
public class WKSAResetPwdConfirmFragment extends WKSABaseFragment {
    private final String appTag = "TAG";
    /**
     * These ids match the case labels in ResetPwdConfirmHandler, which switches on literal
     * numbers, so renumbering them here alone changes nothing there.
     */
    private final int msgQueryCodeNotice = 2;
    private final int msgQueryCodeFail = 3;
    private final int msgCountdownStart = 4;
    private final int msgResetPwdFail = 5;
    private final int msgResetPwdUnknownFail = 6;
    private final int msgResetPwdSuccess = 7;
    /**
     * Only seeds remainingSeconds; CountdownRunnable resets it to a literal 60 after each finished
     * countdown.
     */
    private final int countdownSeconds = 60;
    TextView warmText;
    EditText phoneCodeInput;
    EditText pwdInput;
    EditText confirmPwdInput;
    Button queryCodeButton;
    TextView countTimeText;
    ImageView pwdVisibleButton;
    /**
     * Seconds left in the resend countdown, which CountdownRunnable decrements before each
     * display.
     */
    long remainingSeconds = countdownSeconds;
    private View rootView;
    private View confirmButton;
    private View forwardLoginView;
    private HttpClient httpClient = HttpClient.getInstance();
    private Gson gson = new Gson();
    PopupDialog resultDialog;
    View dialogConfirmView;
    /**
     * Sent as the cookie with the reset request. While it is null, the click listener refuses to
     * reset and asks for a new code.
     */
    String verifyToken = null;
    ResetPwdHost host;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so result
     * messages and countdown ticks run on that thread.
     */
    Handler handler = new Handler(new ResetPwdConfirmHandler(this));
    View.OnClickListener clickListener = new ResetPwdClickListener(this);
    Runnable countdownTask = new CountdownRunnable(this);
    private Callback sendCodeCallback = new ResetPwdSendCodeCallback(this);
    private Callback resetPwdCallback = new ResetPwdCheckCallback(this);
    
    /**
     * 发送查询验证码请求
     */
    void sendPhoneCode(String phoneNumber) {
        // Shows the waiting dialog before posting. An IOException while building or sending the
        // request posts requestFailCode to the handler instead.
        try {
            showWaitingDialog();
            SignUpCodeEntity entity = new SignUpCodeEntity();
            entity.setNumber(phoneNumber);
            entity.setType(2);
            String id = RandomIdUtil.generateShortId();
            String json = gson.toJson(entity);
            // envelope[0] and envelope[1] become the two form fields, built from the random id
            // and the JSON.
            String[] envelope = ResponseParser.encodeRequest(id, json);
            httpClient.post("https://api.recorder.example/phone/common/code", httpClient
                    .buildFormBody(envelope[0], envelope[1]), sendCodeCallback);
        } catch (IOException e) {
            handler.sendEmptyMessage(requestFailCode);
        }
    }
    
    /**
     * 重置密码
     */
    final void resetPassword(String number, String pwd, String code) {
        // Expects a code that has already parsed as an int in ResetPwdClickListener; only
        // IOException is caught here.
        try {
            showWaitingDialog();
            SignUpEntity entity = new SignUpEntity();
            entity.setNumber(number);
            entity.setCode(Integer.parseInt(code));
            entity.setPassword(pwd);
            String json = gson.toJson(entity);
            String id = RandomIdUtil.generateShortId();
            String[] envelope = ResponseParser.encodeRequest(id, json);
            // verifyToken is sent along as the cookie; the click listener only reaches this call
            // when verifyToken is non-null.
            httpClient.postWithCookie("https://api.recorder.example/phone/common/passwordReset", verifyToken, httpClient
                    .buildFormBody(envelope[0], envelope[1]), resetPwdCallback);
        } catch (IOException e) {
            handler.sendEmptyMessage(requestFailCode);
        }
    }
    
    /**
     * Tells the base class that this screen uses a waiting dialog. Both requests show it, and
     * handler cases 2 to 7 dismiss it.
     */
    @Override
    protected boolean hasWaitingDialog() {
        return true;
    }
    
    /**
     * Returns false so the base class treats the waiting dialog as not cancelable.
     */
    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }
    
    /**
     * If the activity does not implement ResetPwdHost, host stays null and the click listener
     * ignores every click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (ResetPwdHost) context;
        } catch (ClassCastException e) {}
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused on later onCreateView calls; the view
        // lookups, the dialog and the listeners are redone each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wk_sa_reset_pwd_confirm_layout, container, false);
        }
        warmText = rootView.findViewById(R.id.tv_wk_sa_reset_pwd_warm_txt);
        phoneCodeInput = rootView.findViewById(R.id.ed_wk_sa_reset_pwd_phone_code);
        pwdInput = rootView.findViewById(R.id.ed_wk_sa_reset_pwd_pwd);
        confirmPwdInput = rootView.findViewById(R.id.ed_wk_sa_reset_pwd_confirm_pwd);
        queryCodeButton = rootView.findViewById(R.id.btn_wk_sa_reset_pwd_query_code);
        countTimeText = rootView.findViewById(R.id.tv_wk_sa_reset_pwd_count_time);
        pwdVisibleButton = rootView.findViewById(R.id.iv_wk_sa_reset_pwd_pwd_visible_btn);
        confirmButton = rootView.findViewById(R.id.btn_wk_sa_reset_pwd_confirm_click);
        forwardLoginView = rootView.findViewById(R.id.tv_wk_sa_reset_pwd_forward_login_click);
        // 初始提示信息
        if (warmText != null) {
            // Replaced by the handler's sent-to notice, or by a message text, once the request
            // below completes.
            warmText.setText(R.string.wk_sa_sign_up_phone_code_not_query_notice);
        }
        // 创建对话框
        resultDialog = new PopupDialog(getContext(),
                R.layout.dialog_wk_sa_reset_pwd_result_layout,
                new ResetPwdDialogListener(this));
        queryCodeButton.setOnClickListener(clickListener);
        pwdVisibleButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        forwardLoginView.setOnClickListener(clickListener);
        // Requests a code as soon as the view exists, so the host must already be attached and
        // able to supply a number.
        sendPhoneCode(host.getPhoneNumber());
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it does not keep ticking against a destroyed view;
        // remainingSeconds keeps its current value.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }
}
