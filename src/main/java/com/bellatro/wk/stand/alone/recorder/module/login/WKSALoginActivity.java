/*
 * Login screen that signs a user in by phone and password or through third-party platforms. The
 * constructor creates all listeners and callbacks with a reference to this activity, and onCreate
 * attaches them to the views. A phone login serializes the credentials, wraps them with a fresh
 * random key and posts them. The response goes to loginCallback, and failures go to mHandler as
 * messages. Saving a successful login runs on a single background thread. The last account is
 * restored from preferences and the local database so the form opens pre-filled.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nordatec.oauth2.platform.PlatformListener;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.entity.LoginType;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.LoginEntity;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.permission.PermissionHelper;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import com.google.gson.Gson;
import okhttp3.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WKSALoginActivity extends WKSABaseActivity {

    private final String TAG = "DevTag";

    private final int msgLoginFail = 2;
    private final int msgLoginUnknownFail = 3;
    private final int msgLoginSuccess = 4;

    private TextView signUpText;
    private View qqLoginView;
    private View wxLoginView;
    private View weiboLoginView;
    private View mqtLoginView;

    EditText accountEdit;
    EditText passwordEdit;

    private Button signInButton;

    private View forgotPwdView;

    ImageView agreementImage;

    boolean agreed;

    private HttpClient apiClient;

    Gson jsonParser;

    long lastTimestamp = 0L;

    String savedAccount = null;
    String savedPassword = null;
    String mobile = null;
    String nickname = null;
    String iconUrl = null;

    /**
     * Defaults to PHONE; the login path in use decides what is saved afterwards.
     */
    LoginType loginType;

    /**
     * A single-thread executor runs save tasks one at a time, in the order they were submitted.
     */
    private Executor executor;

    /**
     * Built in the constructor, so it binds to the looper of the thread that creates the activity.
     * Background callbacks post here to reach the UI.
     */
    Handler mHandler;

    private View.OnClickListener loginClickListener;
    private TextWatcher accountWatcher;
    private Callback loginCallback;

    PlatformActionListener thirdPartyListener;
    PlatformListener oauthListener;

    public WKSALoginActivity() {
        super();

        apiClient = HttpClient.getInstance();
        jsonParser = new Gson();

        loginType = LoginType.PHONE;

        executor = Executors.newSingleThreadExecutor();

        mHandler = new Handler(new LoginHandlerCallback(this));

        loginClickListener = new LoginClickListener(this);

        accountWatcher = new AccountTextWatcher(this);

        loginCallback = new LoginResponseCallback(this);

        thirdPartyListener = new ShareSdkActionListener(this);

        oauthListener = new MqtAuthListener(this);
    }

    /**
     * Username and password go into a LoginEntity, which Gson turns into the JSON body that
     * postRequest wraps and sends.
     */
    void phoneLogin(String account, String pwd) {
        LoginEntity entity = new LoginEntity();
        entity.setUsername(account);
        entity.setPassword(pwd);

        postRequest("https://api.recorder-login.example/phone/login", jsonParser.toJson(entity));
    }

    /**
     * If the executor is null, the save is dropped without any notice; otherwise the task gets all
     * five values and runs after any earlier queued task.
     */
    final void runLoginTask(final String uid, final String password, final String mobile, final String nickname, final String iconUrl) {
        if (executor == null)
            return;

        executor.execute(new LoginSaveTask(this, mobile, uid, nickname, iconUrl, password));
    }

    // 编码发送post请求
    final void postRequest(String url, String body) {
        try {
            // The waiting dialog is shown before encoding, so both the network callback and the
            // failure message below must handle the open dialog.
            showWaitingDialog();

            // Each request gets a new random key, and ResponseParser uses it with the body to
            // build a two-part envelope. The two parts are sent as the form fields.
            String aesKey = RandomIdUtil.generateShortId();
            String[] envelope = ResponseParser.encodeRequest(aesKey, body);

            apiClient.post(url, apiClient.buildFormBody(envelope[0], envelope[1]), loginCallback);

        } catch (IOException e) {
            // An encoding or I/O failure does not reach loginCallback, so it is reported to the
            // handler with requestFailCode instead.
            mHandler.sendEmptyMessage(requestFailCode);
        }
    }

    void authorizeThirdParty(String name) {

        // An unknown platform name gives null, and the user then sees a toast instead of an
        // authorization prompt.
        Platform platform = ShareSDK.getPlatform(name);
        if (platform == null) {
            // 打开第三方失败
            showToast(R.string.wk_sa_login_third_platform_not_response_notice, Toast.LENGTH_LONG);
            return;
        }

        platform.setPlatformActionListener(thirdPartyListener); // 设置分享事件回调
        platform.authorize();
        // Calling showUser after authorize also requests the platform's user profile; results
        // arrive at thirdPartyListener.
        platform.showUser(null);

        // Phone credentials and mobile are cleared so that values from an earlier phone login do
        // not remain while the third-party result comes in.
        savedAccount = null;
        savedPassword = null;
        mobile = null;
    }

    boolean isAgreementView(int viewId) {
        // Only the container id matches; the checkbox image and the agreement text have separate
        // ids.
        return viewId == R.id.ll_agreement;
    }

    /**
     * Returns true when the user has not accepted the agreement, after showing a hint; callers
     * should stop the login when it returns true.
     */
    final boolean showAgreementHintIfUnchecked() {
        if (agreed) {
            return false;
        }

        // 未勾选用户协议
        showToast(R.string.wk_sa_login_agreement, Toast.LENGTH_SHORT);
        return true;
    }

    @Override
    public void onAllGranted(int requestCode) {

    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back leaves for the home screen and does not return to the previous activity.
        goHome();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();

        setContentView(R.layout.activity_wk_sa_login_layout);

        // sign up
        signUpText = findViewById(R.id.tv_wk_sa_login_sign_up_click);
        // Every clickable view on this screen shares one listener, which tells them apart by view
        // id.
        signUpText.setOnClickListener(loginClickListener);

        // <- login by qq
        qqLoginView = findViewById(R.id.iv_wk_sa_login_by_qq_click);
        qqLoginView.setOnClickListener(loginClickListener);

        // <- login by wechat
        wxLoginView = findViewById(R.id.iv_wk_sa_login_by_wx_click);
        wxLoginView.setOnClickListener(loginClickListener);

        // <- login by sina weibo
        weiboLoginView = findViewById(R.id.iv_wk_sa_login_by_wb_click);
        weiboLoginView.setOnClickListener(loginClickListener);

        // <- login by mqt
        mqtLoginView = findViewById(R.id.iv_wk_sa_login_by_mqt_click);
        mqtLoginView.setOnClickListener(loginClickListener);

        // account input
        accountEdit = findViewById(R.id.ed_wk_sa_login_account);
        // The watcher is attached before the saved account is restored below, so the restoring
        // setText also triggers it.
        accountEdit.addTextChangedListener(accountWatcher);

        // password input
        passwordEdit = findViewById(R.id.ed_wk_sa_login_pwd);

        // sign in
        signInButton = findViewById(R.id.btn_wk_sa_login_sign_in_click);
        signInButton.setOnClickListener(loginClickListener);

        // forget password
        forgotPwdView = findViewById(R.id.tv_wk_sa_login_forgot_pwd_click);
        forgotPwdView.setOnClickListener(loginClickListener);

        agreementImage = findViewById(R.id.iv_agreement);
        agreementImage.setOnClickListener(loginClickListener);
        findViewById(R.id.ll_agreement).setOnClickListener(loginClickListener);
        findViewById(R.id.tv_agreement).setOnClickListener(loginClickListener);

        // The last account comes from shared preferences; null or empty means nothing is restored
        // and the form stays blank.
        String account = PreferenceUtils.getString(getApplicationContext(), "weike_index_preference", "weike_index_1", null);
        if (!TextUtils.isEmpty(account) && accountEdit != null) {

            // The lookup uses the trimmed account, while the text field and savedAccount keep the
            // stored value as it was.
            UserEntity user = DbManager.getInstance(getApplicationContext()).queryByPhone(account.trim());
            if (user != null) {
                String pwd = user.getPwd();
                if (!TextUtils.isEmpty(pwd) && passwordEdit != null) {
                    // The stored password is Base64-decoded into text before it is shown.
                    savedPassword = new String(Base64Util.decode(pwd.getBytes()));

                    // The password is filled before the account, so the account watcher sees both
                    // fields set.
                    passwordEdit.setText(savedPassword);
                }
            }

            accountEdit.setText(account);
            // Places the cursor after the last character so the user can edit at the end.
            accountEdit.setSelection(account.length());

            savedAccount = account;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Storage, camera and audio permissions are requested on every start under request code 0;
        // onAllGranted does nothing with the result.
        PermissionHelper.getInstance().requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, 0);
    }
}
