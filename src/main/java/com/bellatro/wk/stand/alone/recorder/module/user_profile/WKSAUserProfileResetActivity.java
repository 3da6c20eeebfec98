/*
 * Screen for editing the cached user's nickname, avatar and phone number. onCreate binds the
 * views, builds the image-source popup and queues a database load of the cached profile, and the
 * handler then fills the form. An image picked from the album or taken with the camera comes back
 * through onActivityResult, which records imagePath and shows a preview. The action button calls
 * updateProfile, which edits currentProfile in memory and posts an encoded multipart request.
 * UpdateResponseCallback passes the outcome to the handler, which on success saves the profile
 * through the same single-thread executor and marks the result for finish.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.entity.UserProfileEntity;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.widget.CircleImageView;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * 个人资料修改页面,只能对昵称,头像以及个人手机号码进行修改
 */
public class WKSAUserProfileResetActivity extends WKSABaseActivity {
    private final String TAG = "CMY";
    /**
     * The codes posted to mHandler and handled by UserProfileMessageHandler. Every code is first
     * offered to handleErrorCode, so MSG_ERROR (0) and MSG_NETWORK_FAILURE (1) are left to that
     * method.
     */
    static final int MSG_ERROR = 0;
    static final int MSG_NETWORK_FAILURE = 1;
    static final int MSG_LOAD_PROFILE = 2;
    static final int MSG_UPDATE_FAILED_WITH_MESSAGE = 128;
    static final int MSG_UPDATE_SUCCESS = 129;
    static final int MSG_UNKNOWN_FAILURE = 130;

    private ImageView actionButton; // 右上角按钮
    private View headIconLayout; // 头像修改区域
    CircleImageView headIconView; // 显示用户头像
    private TextView headIconWarnText; // 头像区域提示文字
    EditText nicknameInput; // 显示昵称
    private View nicknameClearButton; // 用于删除昵称
    View mobileLayout; // 电话区域
    EditText phoneInput; // 输入电话号码
    private View phoneClearButton; // 用于清空电话号码
    PopupDialog imageSourceDialog; // 照片获取方式,相机拍照或者从相册选择
    View albumButton; // 弹出框中，从相册选择头像
    View cameraButton; // 弹出框中，从相机选择头像
    View cancelButton; // 弹出框中,取消按钮

    /**
     * Holds the camera output path once the camera returns a picture, or the album path from the
     * result. It is sent with the next update and stays set afterwards.
     */
    String imagePath = null;
    // The camera's output path, set before the camera starts; a cancelled shot leaves imagePath as it was
    String cameraImagePath = null;
    // 拍照文件名中使用的时间戳格式
    final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private HttpClient httpClient = HttpClient.getInstance();
    private Gson gson = new Gson();
    /**
     * One worker thread runs both the initial load and later saves in the order they were queued,
     * so a save cannot overtake the load.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Set by the background load and later changed in place by updateProfile before the server
     * answers; it is null until the load finds a user.
     */
    UserEntity currentProfile;
    /**
     * Set only after the server accepted an update. finish turns it into RESULT_OK for the caller.
     */
    boolean profileUpdated;

    /**
     * Created along with the activity on the main thread, so messages posted from the worker and
     * from OkHttp are handled there.
     */
    Handler mHandler = new Handler(new UserProfileMessageHandler(this));

    /**
     * One callback instance serves every update request.
     */
    private Callback updateCallback = new UpdateResponseCallback(this);

    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_user_profile_notice;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves imagePath and the preview untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 0 comes from the camera button. The photo was written to
            // cameraImagePath, so that path becomes the avatar.
            case 0: {
                // 照相获取头像
                imagePath = cameraImagePath;
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                if (headIconView == null) {
                    return;
                }

                // The warning text under the avatar is hidden once an image has been chosen.
                if (headIconWarnText != null) {
                    if (headIconWarnText.getVisibility() == View.VISIBLE) {
                        headIconWarnText.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Request code 1 comes from SelectImageActivity, which returns the picked file's path
            // under the extra key data.
            case 1: {
                // 相册中获取头像
                if (data == null || data.getExtras() == null) {
                    // 未选择有效图片
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.wk_record_choose_invalid_image_notice),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data.getExtras() == null) {
                    return;
                }

                imagePath = (String) data.getExtras().get("data");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                if (headIconView == null) {
                    return;
                }

                if (headIconWarnText != null) {
                    if (headIconWarnText.getVisibility() == View.VISIBLE) {
                        headIconWarnText.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default:
                return;
        }

        // Reached only from the two cases, after a non-empty path and a present view, so the
        // preview shows the image the next update will send.
        final ImageLoader imageLoader = ImageLoader.getInstance(getApplicationContext());
        // 显示选择或拍摄的头像,加载失败时显示默认图标
        imageLoader.loadImage(imagePath, headIconView, R.mipmap.wk_sa_main_mine_my_head_default_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_user_profile_layout);

        actionButton = findViewById(R.id.iv_wk_sa_title_action_click);
        if (actionButton != null) {
            actionButton.setImageResource(R.mipmap.wk_sa_dong_icon);
            actionButton.setOnClickListener(clickListener);
        }

        headIconLayout = findViewById(R.id.fl_wk_sa_user_profile_headicon_layout);
        headIconView = findViewById(R.id.civ_wk_sa_user_profile_head_icon);
        headIconWarnText = findViewById(R.id.tv_wk_sa_user_profile_head_icon_warn_txt);
        nicknameInput = findViewById(R.id.et_wk_sa_user_profile_nickname_input);
        nicknameClearButton = findViewById(R.id.iv_wk_sa_user_profile_nickname_delete_btn);
        mobileLayout = findViewById(R.id.ll_wk_sa_user_profile_mobile_layout);
        phoneInput = findViewById(R.id.et_wk_sa_user_profile_phone_input);
        phoneClearButton = findViewById(R.id.iv_wk_sa_user_profile_phone_delete_btn);

        // The popup inflates its layout when needed, and ImageSourceDialogListener fills
        // albumButton, cameraButton and cancelButton at that point, so these stay null until then.
        imageSourceDialog = new PopupDialog(WKSAUserProfileResetActivity.this,
                R.layout.dialog_wk_sa_select_image_source_layout, new ImageSourceDialogListener(this));

        // These three views are used without a null check, so the layout must contain them.
        headIconLayout.setOnClickListener(clickListener);
        nicknameClearButton.setOnClickListener(clickListener);
        phoneClearButton.setOnClickListener(clickListener);

        // The load is queued last, after every view it fills has been bound.
        loadCachedProfileAsync();
    }

    @Override
    public void finish() {
        // Without an accepted update, no result is set here.
        if (profileUpdated) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Initialised with the activity before onCreate runs, so it is ready when onCreate registers
     * it.
     */
    View.OnClickListener clickListener = new ProfileClickListener(this);

    // 将更改后的信息重新保存到数据库中(主要是昵称和头像的地址)
    void saveProfileAsync(UserEntity newUser) {
        if (executor == null) {
            return;
        }

        executor.execute(new ProfileSaveTask(this, newUser));
    }

    // 向服务器提交头像和昵称修改信息
    final void updateProfile(String uid, String newNickname, String newPhone, String filePath) {
        // Any exception while building or posting the request closes the waiting dialog and posts
        // MSG_ERROR instead.
        try {
            showWaitingDialog();
            // The in-memory profile is edited before the server answers; ProfileSaveTask writes it
            // to the database only after MSG_UPDATE_SUCCESS.
            UserProfileEntity updateRequestParams = new UserProfileEntity();
            updateRequestParams.setUid(uid);
            updateRequestParams.setMobile(newPhone);
            updateRequestParams.setNickname(newNickname);
            // 更新内存中的变量,用于在handler中重新对界面进行显示
            currentProfile.setName(newNickname);
            // An empty mobile (phone row hidden) leaves the number as it is, here as on the server
            if (!TextUtils.isEmpty(newPhone)) {
                currentProfile.setPhone(newPhone);
            }
            // Gson serialises the request entity to JSON, and encodeRequest then wraps it with a
            // fresh short random id. The two returned strings are passed to buildMultipartBody in
            // that order.
            final String jsonParameter = gson.toJson(updateRequestParams);

            // 将json参数编码
            final String[] params =
                    ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), jsonParameter);
            final String paramToken = params[0];
            final String paramAuthToken = params[1];


            List<String> imagePaths = null;
            // With no picked image the list stays null and the avatar is left unchanged. Otherwise
            // the single local path is uploaded and also becomes the in-memory head icon.
            if (!TextUtils.isEmpty(filePath)) {
                imagePaths = new ArrayList<>();
                imagePaths.add(filePath);
                currentProfile.setHeadIcon(filePath);
            }
            RequestBody requestBody =
                    httpClient.buildMultipartBody(paramToken, paramAuthToken, imagePaths);
            httpClient.post("https://api.recorder-service.example/phone/user/profile/update", requestBody,
                    updateCallback);
        } catch (Exception ex) {
            dismissWaitingDialog();
            if (mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_ERROR);
        }
    }

    private void loadCachedProfileAsync() {
        if (executor == null) {
            return;
        }

        executor.execute(new CachedProfileLoader(this));
    }

}
