package com.bellatro.wk.stand.alone.recorder.module.login;

import com.nordatec.oauth2.exception.OAuth2Exception;
import com.nordatec.oauth2.platform.Platform2;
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
    public void onStart(Platform2 Platform) {
        String result = Platform.getPrefStore() != null ? Platform.getPrefStore().getString("result", null) : null;
        MQTEntity mqtEntity = activity.jsonParser.fromJson(result, MQTEntity.class);
        if (null != mqtEntity) {
            activity.nickname = mqtEntity.getName();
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
    public void onError(Platform2 Platform, OAuth2Exception e) {
        activity.mHandler.post(new MqtFailRunnable(this));
    }

    @Override
    public void onCancel(Platform2 Platform) {
        activity.mHandler.post(new MqtCancelRunnable(this));
    }
}
