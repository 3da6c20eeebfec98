package com.bellatro.wk.stand.alone.recorder.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpCodeEntity;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpEntity;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;

import java.io.IOException;

import lib.json.core.JsonMapper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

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

    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    private final int stateFive = 5;
    private final int stateSix = 6;
    private final int stateSeven = 7;
    private final int countdownSeconds = 60;

    private String digitRegex = "^\\\\d+$";
    long lastSendTime = 0;
    long remainingSeconds = countdownSeconds;

    private HttpClient httpClient = HttpClient.getInstance();
    private JsonMapper jsonMapper = new JsonMapper();
    String cookie = null;

    //修改默认标题显示效果
    @Override
    protected int getTitleResId() {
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
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();
        setContentView(R.layout.activity_wk_sa_sign_up_layout);
        // 去登录
        loginTextView = (TextView) this.findViewById(R.id.tv_wk_sa_sign_up_login_click);
        loginTextView.setOnClickListener(this.clickListener);
        phoneInput = (EditText) this.findViewById(R.id.ed_wk_sa_sing_up_phone);
        codeInput = (EditText) this.findViewById(R.id.ed_wk_sa_sing_up_phone_code);
        passwordInput = (EditText) this.findViewById(R.id.ed_wk_sa_sing_up_pwd);
        confirmPasswordInput = (EditText) this.findViewById(R.id.ed_wk_sa_sing_up_confirm_pwd);
        //删除输入框中的电话号码
        deletePhoneView = (ImageView) this.findViewById(R.id.iv_wk_sa_sing_up_delete_phone);
        deletePhoneView.setOnClickListener(this.clickListener);
        // 获取验证码
        queryCodeButton = (Button) this.findViewById(R.id.btn_wk_sa_sing_up_query_code);
        queryCodeButton.setOnClickListener(this.clickListener);
        countdownText = (TextView) this.findViewById(R.id.tv_wk_sa_sing_up_count_time);

        //注册
        signUpButton = (Button) this.findViewById(R.id.btn_wk_sa_sign_up_click);
        signUpButton.setOnClickListener(this.clickListener);

    }

    //操作的实例*****************************************************************************************************************************************
    // 用于处理消息的Handler
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            boolean result = handleErrorCode(what);
            if (result) {
                return result;
            }
            String msgText = null;
            switch (what) {
                case stateFour:
                    //获取验证码成功
                    msgText = (String) msg.obj;
                    showToast(msgText, Toast.LENGTH_LONG);
                    break;
                case stateFive:
                    //倒计时的handler
                    remainingSeconds--;
                    countdownText.setText(remainingSeconds + "s");
                    mHandler.postDelayed(countdownRunnable, 1000);
                    if (remainingSeconds <= 0) {
                        mHandler.removeCallbacks(countdownRunnable);
                        countdownText.setVisibility(View.GONE);
                        queryCodeButton.setVisibility(View.VISIBLE);
                        queryCodeButton.setEnabled(true);
                        remainingSeconds = countdownSeconds;
                    }
                    break;
                case stateSix:
                    //注册成功
                    dismissWaitingDialog();
                    msgText = (String) msg.obj;
                    showToast(msgText, Toast.LENGTH_LONG);
                    //去登录界面
                    goToLogin();
                    break;
                case stateTwo:
                    //获取验证码失败
                    msgText = (String) msg.obj;
                    showToast(getString(R.string.wom_api_failed_error_code) + msgText, Toast.LENGTH_LONG);
                    break;
                case stateThree:
                    showToast(getString(R.string.wom_api_parse_error_code), Toast.LENGTH_LONG);
                    break;
                case stateSeven:
                    //注册失败
                    dismissWaitingDialog();
                    msgText = (String) msg.obj;
                    if (TextUtils.isEmpty(msgText)) {
                        msgText = getString(R.string.wom_api_failed_error_code);
                    }
                    showToast(msgText, Toast.LENGTH_LONG);
            }
            return true;
        }
    });


    // 点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_wk_sa_sign_up_login_click) {
                //去登录
                goToLogin();
            } else if (id == R.id.iv_wk_sa_sing_up_delete_phone) {
                //删除输入框中的电话号码
                phoneInput.setText("");
            } else if (id == R.id.btn_wk_sa_sing_up_query_code) {
            //获取验证码
            String phoneNumber = phoneInput.getText().toString().trim();
            queryCodeButton.setEnabled(false);
            if (!TextUtils.isEmpty(phoneNumber) && PhoneUtils.isValidPhone(phoneNumber)) {
                queryCodeButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText("60s");
                requestVerifyCode(phoneNumber);
            } else {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_illegal_phone, Toast.LENGTH_LONG).show();
                queryCodeButton.setEnabled(true);
            }
        } else if (id == R.id.btn_wk_sa_sign_up_click) {
            //注册
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            String pwd = passwordInput.getText().toString().trim();
            String confirm = confirmPasswordInput.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_login_account_can_not_be_empty_notice, Toast.LENGTH_LONG).show();
            } else if (!PhoneUtils.isValidPhone(phone)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_illegal_phone, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(code)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_code_can_not_be_empty_notice, Toast.LENGTH_LONG).show();
            } else if (!code.matches(digitRegex)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_code_illegal_hint, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_pwd_can_not_be_empty_notice, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(confirm)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_confirm_pwd_hint, Toast.LENGTH_LONG).show();
            } else if (!pwd.equals(confirm)) {
                Toast.makeText(WKSASignUpActivity.this, R.string.wk_sa_pwd_not_equal_hint, Toast.LENGTH_LONG).show();
            } else {
                submitRegister(phone, code, pwd);
            }
        }

        }
    };

    // 发送验证码
    final void requestVerifyCode(String phone) {
        try {
            showWaitingDialog();
            SignUpCodeEntity entity = new SignUpCodeEntity();
            entity.setNumber(phone);
            entity.setType(1);
            String textToSend = jsonMapper.toJson(entity);
            String[] reqParamsStrings = ResponseParser.encodeResponse(
                    RandomIdUtil.generateShortId(), textToSend);
            String url = "https://api.recorder.example/phone/common/code";
            httpClient.post3(url,
                    httpClient.buildFormBody(reqParamsStrings[0], reqParamsStrings[1]),
                    sendCodeCallback);
        } catch (IOException e) {
            mHandler.sendEmptyMessage(0);
        }
    }

    // 发送验证码回调
    private Callback sendCodeCallback = new Callback() {

        @Override
        public void onFailure(Call call,
                              IOException e) {
            if (mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(Call call,
                               Response response) throws IOException {
            if (mHandler == null) {
                return;
            }
            int error = 0;
            if (response.isSuccessful()) {
                // 解析响应的字符串
                String responString = response.body().string();
                String[] responStrings = ResponseParser.parseResponse(responString);
                if (!TextUtils.isEmpty(responStrings[0]) && !TextUtils.isEmpty(responStrings[1])) {
                    try {
                        JSONObject jsonObject = new JSONObject(responStrings[1]);
                        if (responStrings[1].startsWith("{\"success")) {
                            String plainJson = jsonObject.getString("success");
                            mHandler.sendMessage(mHandler.obtainMessage(stateFour, plainJson));
                            mHandler.sendEmptyMessage(stateFive);
                        } else {
                            String errorString = jsonObject.getString("error");
                            mHandler.sendMessage(mHandler.obtainMessage(stateTwo,
                                    errorString));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = stateThree;
                    }
                } else {
                    error = stateThree;
                }
            }
            mHandler.sendEmptyMessage(error);
        }
    };


    //提交注册
    private void submitRegister (String phone, String code, String pwd) {
        try {
            showWaitingDialog();
            SignUpEntity entity = new SignUpEntity();
            entity.setNumber(phone);
            entity.setCode(Integer.parseInt(code));
            entity.setPassword(pwd);
            String textToSend = jsonMapper.toJson(entity);
            String[] reqParamsStrings = ResponseParser.encodeResponse(
                    RandomIdUtil.generateShortId(), textToSend);
            String url = "https://api.recorder.example/phone/user/register";
            httpClient.postWithCookie(url, cookie,
                    httpClient.buildFormBody(reqParamsStrings[0], reqParamsStrings[1]), registerCallback);
        } catch (IOException e) {
            mHandler.sendEmptyMessage(0);
        }
    }

    // 注册回调
    private Callback registerCallback = new Callback() {

        @Override
        public void onFailure(Call call,
                              IOException e) {
            if (mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(Call call,
                               Response response) throws IOException {
            if (mHandler == null) {
                return;
            }
            int error = 0;
            if (response.isSuccessful()) {
                // 解析响应的字符串
                String responString = response.body().string();
                String[] responStrings = ResponseParser.parseResponse(responString);
                if (!TextUtils.isEmpty(responStrings[0]) && !TextUtils.isEmpty(responStrings[1])) {
                    try {
                        JSONObject jsonObject = new JSONObject(responStrings[1]);
                        if (responStrings[1].startsWith("{\"success")) {
                            String plainJson = jsonObject.getString("success");
                            mHandler.sendMessage(mHandler.obtainMessage(stateSix, plainJson));
                        } else {
                            String errorString = jsonObject.getString("error");
                            mHandler.sendMessage(mHandler.obtainMessage(stateSeven,
                                    errorString));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = stateThree;
                    }
                } else {
                    error = stateThree;
                }
            }
            mHandler.sendEmptyMessage(error);
        }
    };

    // 倒计时
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(stateFive);
        }
    };

    // 去登陆页面
    final void goToLogin() {
        startActivity(new Intent(this, WKSALoginActivity.class));
        finish();
    }

}
