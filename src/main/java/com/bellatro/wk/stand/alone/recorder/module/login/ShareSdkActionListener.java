/*
 * Adapts ShareSDK authorization callbacks for QQ, WeChat and Weibo to the login activity by
 * posting runnables to its mHandler: a toast on cancel or error, and ThirdPartyLoginRunnable on
 * completion.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareSdkActionListener implements PlatformActionListener {

    final WKSALoginActivity activity;

    ShareSdkActionListener(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.mHandler.post(new ThirdPartyCancelRunnable(this));

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Checked twice, before and inside a lock on the activity's thirdPartyListener, so a
        // completion posts a login only while savedAccount is null; the sign-in and
        // forgot-password clicks also set savedAccount, and after them a completion is ignored.
        if (activity.savedAccount == null) {
            synchronized (activity.thirdPartyListener) {
                if (activity.savedAccount == null) {
                    activity.mHandler.post(new ThirdPartyLoginRunnable(this, platform));
                }
            }
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        activity.mHandler.post(new ThirdPartyFailRunnable(this));
    }
}
