/*
 * Registration screen: the user enters a phone number, requests a verification code, then submits
 * phone, code and password. Clicks go to SignUpClickListener and HTTP replies to SendCodeCallback
 * and RegisterCallback. UI results go through mHandler, which is backed by SignUpHandler, and
 * CountdownTask drives the timer. These helpers reach back into this activity's package-private
 * fields. Both requests serialize an entity with Gson and wrap it with a fresh short id through
 * ResponseParser.encodeRequest. The two-part envelope is posted as a form, and registration also
 * sends the stored cookie.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpCodeEntity;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpEntity;

import java.io.IOException;

import com.google.gson.Gson;
import okhttp3.Callback;


/**
 * 描述：注册类
 */
public class WKSASignUpActivity extends WKSABaseActivity {

    private final String TAG = "DevTag";

    //登录
    private TextView loginTextView;
    //输入电话号码
    EditText phoneInput;
    //输入验证码
    EditText codeInput;
    //输入密码
    EditText passwordInput;
    //再次输入密码
    EditText confirmPasswordInput;
    //删除输入框中的电话号码
    private ImageView deletePhoneView;
    //获取验证码
    Button queryCodeButton;
    //验证码倒计时
    TextView countdownText;
    //注册
    private Button signUpButton;

    private final int msgQueryCodeNotice = 2;
    private final int msgQueryCodeFail = 3;
    private final int msgCountdownStart = 4;
    private final int msgRegisterFail = 5;
    private final int msgRegisterUnknownFail = 6;
    private final int msgRegisterSuccess = 7;
    /**
     * Countdown length in seconds; remainingSeconds starts from it.
     */
    private final int countdownSeconds = 60;

    /**
     * Matches a string made only of one or more digits.
     */
    private String digitRegex = "^\\d+$";
    long lastSendTime = 0;
    /**
     * Starts at countdownSeconds, i.e. 60.
     */
    long remainingSeconds = countdownSeconds;

    private HttpClient httpClient = HttpClient.getInstance();
    private Gson jsonMapper = new Gson();
    /**
     * Sent with the registration request; stays null unless assigned through package access.
     */
    String cookie = null;

    //修改默认标题显示效果
    @Override
    protected int getTitleResId() {
        // 0 means no custom title resource; hasTitleBar already hides the default header.
        return 0;
    }

    //是否需要现实默认的头部
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    //设定等待框是否可以被取消
    @Override
    protected boolean isWaitingCancelable() {
        // The waiting dialog cannot be cancelled by the user while a request is in flight.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();
        setContentView(R.layout.activity_wk_sa_sign_up_layout);
        // 去登录
        loginTextView = this.findViewById(R.id.tv_wk_sa_sign_up_login_click);
        // clickListener is a field initializer, so it already exists when onCreate wires the
        // views.
        loginTextView.setOnClickListener(this.clickListener);
        phoneInput = this.findViewById(R.id.ed_wk_sa_sing_up_phone);
        codeInput = this.findViewById(R.id.ed_wk_sa_sing_up_phone_code);
        passwordInput = this.findViewById(R.id.ed_wk_sa_sing_up_pwd);
        confirmPasswordInput = this.findViewById(R.id.ed_wk_sa_sing_up_confirm_pwd);
        //删除输入框中的电话号码
        deletePhoneView = this.findViewById(R.id.iv_wk_sa_sing_up_delete_phone);
        deletePhoneView.setOnClickListener(this.clickListener);
        // 获取验证码
        queryCodeButton = this.findViewById(R.id.btn_wk_sa_sing_up_query_code);
        queryCodeButton.setOnClickListener(this.clickListener);
        countdownText = this.findViewById(R.id.tv_wk_sa_sing_up_count_time);

        //注册
        signUpButton = this.findViewById(R.id.btn_wk_sa_sign_up_click);
        signUpButton.setOnClickListener(this.clickListener);

    }

    //操作的实例*****************************************************************************************************************************************
    // 用于处理消息的Handler
    Handler mHandler = new Handler(new SignUpHandler(this));


    // 点击事件监听
    private View.OnClickListener clickListener = new SignUpClickListener(this);

    // 发送验证码
    final void requestVerifyCode(String phone) {
        try {
            showWaitingDialog();
            SignUpCodeEntity entity = new SignUpCodeEntity();
            entity.setNumber(phone);
            entity.setType(1);
            String json = jsonMapper.toJson(entity);
            // encodeRequest returns two strings, used as the two values passed to buildFormBody.
            String[] envelope = ResponseParser.encodeRequest(
                    RandomIdUtil.generateShortId(), json);
            String url = "https://api.recorder.example/phone/common/code";
            // The reply is handled asynchronously by sendCodeCallback.
            httpClient.post(url,
                    httpClient.buildFormBody(envelope[0], envelope[1]),
                    sendCodeCallback);
        } catch (IOException e) {
            // Only an IOException while building or starting the request lands here, and it is
            // reported as the base activity's requestFailCode.
            mHandler.sendEmptyMessage(requestFailCode);
        }
    }

    // 发送验证码回调
    private Callback sendCodeCallback = new SendCodeCallback(this);


    //提交注册
    void submitRegister (String phone, String code, String pwd) {
        try {
            showWaitingDialog();
            SignUpEntity entity = new SignUpEntity();
            entity.setNumber(phone);
            // parseInt throws NumberFormatException for non-digits or values beyond int range,
            // which this IOException catch does not handle, so the code must be checked before
            // calling; leading zeros are lost, e.g. 0123 is sent as 123.
            entity.setCode(Integer.parseInt(code));
            entity.setPassword(pwd);
            String json = jsonMapper.toJson(entity);
            String[] envelope = ResponseParser.encodeRequest(
                    RandomIdUtil.generateShortId(), json);
            String url = "https://api.recorder.example/phone/user/register";
            // Unlike the code request, registration carries the cookie field.
            httpClient.postWithCookie(url, cookie,
                    httpClient.buildFormBody(envelope[0], envelope[1]), registerCallback);
        } catch (IOException e) {
            // Same reporting as the code request when building or starting the call fails.
            mHandler.sendEmptyMessage(requestFailCode);
        }
    }

    // 注册回调
    private Callback registerCallback = new RegisterCallback(this);

    // 倒计时
    Runnable countdownRunnable = new CountdownTask(this);

    // 去登陆页面
    final void goToLogin() {
        // Starts a fresh login screen and finishes this one, the reverse of how the login screen
        // opens sign-up.
        startActivity(new Intent(this, WKSALoginActivity.class));
        finish();
    }

}
