/*
 * Receives MqtOAuthLogin results for the login activity. On completion it reads the user JSON
 * stored under "result" in the platform's preference store and copies name, user id and icon into
 * the activity. It then posts a server authorization request tagged "mqt". Errors and cancellation
 * post toast runnables to the activity's handler.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import com.nordatec.oauth2.exception.OAuth2Exception;
import com.nordatec.oauth2.platform.OAuth2Platform;
import com.nordatec.oauth2.platform.PlatformListener;
import com.bellatro.wk.stand.alone.recorder.entity.LoginType;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.MQTEntity;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.OthersLoginEntity;

class MqtAuthListener implements PlatformListener {

    final WKSALoginActivity activity;

    MqtAuthListener(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(OAuth2Platform platform) {
        // A missing store or key leaves result null; Gson returns null for null input, so nothing
        // is sent and no toast appears.
        String result = platform.getPrefStore() != null ? platform.getPrefStore().getString("result", null) : null;
        MQTEntity mqtEntity = activity.jsonParser.fromJson(result, MQTEntity.class);
        if (null != mqtEntity) {
            activity.nickname = mqtEntity.getName();
            // Appending an empty string turns the user id into text, e.g. 12345 becomes "12345".
            activity.savedAccount = (mqtEntity.getUserId()) + "";
            activity.iconUrl = mqtEntity.getIconUrl();
            activity.loginType = LoginType.MQT;
            // 调用服务端API
            OthersLoginEntity ole = new OthersLoginEntity();
            ole.setUid(activity.savedAccount);
            ole.setType("mqt");
            activity.postRequest("https://api.recorder.example/phone/authorization", activity.jsonParser.toJson(ole));
        }
    }

    @Override
    public void onError(OAuth2Platform platform, OAuth2Exception e) {
        // MqtOAuthLogin reports errors from its HTTP callbacks, so the toast is posted to the
        // handler rather than shown directly.
        activity.mHandler.post(new MqtFailRunnable(this));
    }

    @Override
    public void onCancel(OAuth2Platform platform) {
        activity.mHandler.post(new MqtCancelRunnable(this));
    }
}
