/*
 * Hosts the Mine tab. onCreateView inflates the profile header and menu rows, wires them all to
 * one MineClickListener, builds the update notice dialog and queues a user load. LoadUserInfoTask
 * runs that load on a single-thread executor, sets userInfo and messages the handler, so
 * MineUserInfoCallback fills the header. A result from the profile screen queues another load. The
 * first time the tab becomes visible, a new version posts the notice dialog half a second later.
 * The package-private fields are read and written directly by those helper classes.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseFragment;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.WKSAComposeVideoHeadListActivity;
import com.bellatro.wk.stand.alone.recorder.utils.DaytimeUtils;
import com.bellatro.wk.stand.alone.recorder.utils.VersionUtils;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  “我的”Fragment
 *
 */

public class WKSAMainMineFragment extends WKSABaseFragment {
    private View rootView;
    private ImageView backgroundImage;

    private View userMessageLayout;
    ImageView headImage;
    TextView userNameText;
    TextView userPhoneText;

    /**
     * Set by LoadUserInfoTask on the executor thread and read by MineUserInfoCallback when
     * messageUserInfo arrives. It stays null until a stored user record is found, and the profile row ignores
     * clicks while it is null.
     */
    UserEntity userInfo;

    private View myWeikeLayout;
    private View composeVideoLayout;
    private View myDeviceLayout;
    private View userGuideLayout;
    private View settingLayout;

    /**
     * Sent by LoadUserInfoTask once userInfo is set, and handled by MineUserInfoCallback.
     */
    static final int messageUserInfo = 0;
    /**
     * Request codes MineClickListener starts the profile and compose screens with, matched again
     * in onActivityResult.
     */
    static final int requestProfileReset = 128;
    static final int requestComposeVideo = 129;
    /**
     * Rebuilt in each onCreateView; UpdateNoticeViewBinder fills the two button fields below once
     * the dialog's layout inflates.
     */
    private PopupDialog updateNoticeDialog;
    View cancelUpdateButton;
    View forwardExperienceButton;
    /**
     * Time in ms of the last accepted click, read and written only by MineClickListener.
     */
    long lastClickTime = 0;

    /**
     * One worker runs the loads one at a time, in the order they were queued. It is shut down in
     * onDestroy rather than onDestroyView, so it survives the view being rebuilt.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Cleared on the first visible hint, so the new-version check runs at most once per fragment
     * instance.
     */
    private boolean firstLoadPending = true;

    /**
     * 刷新微课App背景
     */
    private void refreshBackground() {
        // Does nothing until onCreateView has set backgroundImage.
        if (backgroundImage == null || getResources() == null) {
            return;
        }

        // The tablet flag and the time of day together choose one of four images.
        boolean isPad = getResources().getBoolean(R.bool.isTablet);

        if (DaytimeUtils.isDaytime()) {
            backgroundImage.setImageResource(isPad ? R.mipmap.wk_sa_main_mine_top_day_bg_pad_icon : R.mipmap.wk_sa_main_mine_top_day_bg_icon);
        } else {
            backgroundImage.setImageResource(isPad ? R.mipmap.wk_sa_main_mine_top_night_bg_pad_icon : R.mipmap.wk_sa_main_mine_top_night_bg_icon);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        if (executor == null) {
            return;
        }

        // Each call queues a fresh task; calls come from onCreateView and from a profile-screen
        // result.
        executor.execute(new LoadUserInfoTask(this));
    }

    @Override
    protected boolean hasWaitingDialog() {
        return false;
    }

    @Override
    protected boolean isWaitingCancelable() {
        // Its value is also passed to the update dialog as both its cancelable and
        // cancel-on-touch-outside settings.
        return false;
    }

    /**
     * Null before onCreateView. Only a dialog that is showing is dismissed, so repeat calls from
     * the buttons and onDestroyView have no effect.
     */
    public void hideUpdateNotice() {
        if (updateNoticeDialog == null) {
            return;
        }

        if (!updateNoticeDialog.isShowing()) {
            return;
        }

        updateNoticeDialog.dismiss();
    }

    public void showUpdateNotice() {
        if (updateNoticeDialog == null) {
            return;
        }

        // Skipping an already showing dialog keeps a second delayed post from showing it twice.
        if (updateNoticeDialog.isShowing()) {
            return;
        }

        // An exception from show() is caught and ignored, and the notice simply does not appear.
        try {
            updateNoticeDialog.show();
        } catch (Exception e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code from the profile screen reloads user info, while the compose result
        // opens the head list only on RESULT_OK.
        if (requestCode == requestProfileReset) {
            loadUserInfo();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == requestComposeVideo) {
            Intent intent = new Intent(getContext(), WKSAComposeVideoHeadListActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * fragment. LoadUserInfoTask and setUserVisibleHint both post to it.
     */
    Handler handler = new Handler(new MineUserInfoCallback(WKSAMainMineFragment.this));

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wk_sa_main_mine_alyout, container, false);
        backgroundImage = rootView.findViewById(R.id.iv_fragment_wk_sa_main_mine_bg);

        ////////////////////////////////////////////////////////////////////////////////////////////
        userMessageLayout = rootView.findViewById(R.id.ll_fragment_wk_sa_main_mine_user_message); // 用户信息模块
        // The six rows share one listener, which switches on view id and applies a single debounce
        // to all of them.
        userMessageLayout.setOnClickListener(clickListener);
        headImage = rootView.findViewById(R.id.iv_fragment_wk_sa_main_mine_head);
        userNameText = rootView.findViewById(R.id.tv_fragment_wk_sa_main_mine_user_name);
        userPhoneText = rootView.findViewById(R.id.tv_fragment_wk_sa_main_mine_user_phone);

        ////////////////////////////////////////////////////////////////////////////////////////////
        myWeikeLayout = rootView.findViewById(R.id.rl_fragment_wk_sa_main_mine_my_weike); // “我的微课”模块
        myWeikeLayout.setOnClickListener(clickListener);

        ////////////////////////////////////////////////////////////////////////////////////////////
        composeVideoLayout = rootView.findViewById(R.id.rl_fragment_wk_sa_main_mine_compose_video_head); // 视频后期处理模块
        composeVideoLayout.setOnClickListener(clickListener);

        ////////////////////////////////////////////////////////////////////////////////////////////
        myDeviceLayout = rootView.findViewById(R.id.rl_fragment_wk_sa_main_mine_my_device); // “我的设备”模块
        myDeviceLayout.setOnClickListener(clickListener);

        ////////////////////////////////////////////////////////////////////////////////////////////
        userGuideLayout = rootView.findViewById(R.id.rl_fragment_wk_sa_main_mine_user_guide); // “使用帮助”模块
        userGuideLayout.setOnClickListener(clickListener);

        ////////////////////////////////////////////////////////////////////////////////////////////
        settingLayout = rootView.findViewById(R.id.rl_fragment_wk_sa_main_mine_setting); // “设置”模块
        settingLayout.setOnClickListener(clickListener);

        ////////////////////////////////////////////////////////////////////////////////////////////
        updateNoticeDialog = new PopupDialog(getContext(), R.layout.dialog_wk_sa_update_notice_layout, new UpdateNoticeViewBinder(WKSAMainMineFragment.this));
        // The binder passed above stores the dialog's buttons on this fragment once its layout
        // inflates.
        updateNoticeDialog.setCancelable(isWaitingCancelable());
        updateNoticeDialog.setCanceledOnTouchOutside(isWaitingCancelable());
        ////////////////////////////////////////////////////////////////////////////////////////////
        loadUserInfo();
        // The queued load finishes asynchronously, so the header is filled only after this method
        // has returned.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a notice that is still showing when its view goes away.
        hideUpdateNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued loads still run to the end, but the executor accepts no new tasks after this.
        executor.shutdown();
    }

    /**
     * Shared by the rows and the dialog buttons, and created before onCreateView needs it.
     */
    View.OnClickListener clickListener = new MineClickListener(WKSAMainMineFragment.this);

    @Override
    public void onResume() {
        super.onResume();
        // The day or night background is chosen again on every resume, so it follows the time of
        // day when the user comes back.
        refreshBackground();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first visible hint checks the version. Swiping to the tab, away and back again
        // runs the check once, and a new version shows the notice 500 ms later.
        if (isVisibleToUser && firstLoadPending) {
            firstLoadPending = false;

            if (VersionUtils.isNewVersion(getContext())) {
                handler.postDelayed(new ShowNoticeTask(WKSAMainMineFragment.this), 500);
            }
        }
    }
}
