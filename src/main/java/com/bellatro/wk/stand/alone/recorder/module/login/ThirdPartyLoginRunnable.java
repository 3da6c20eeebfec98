/*
 * Runs on the activity handler after a ShareSDK authorization completes. It copies the platform's
 * stored user name, id and icon into the activity, then posts the server authorization request
 * with that user id and a platform tag.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bellatro.wk.stand.alone.recorder.module.login.entity.OthersLoginEntity;

class ThirdPartyLoginRunnable implements Runnable {

    final ShareSdkActionListener owner;
    final Platform platform;

    ThirdPartyLoginRunnable(ShareSdkActionListener owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        owner.activity.nickname = platform.getDb().getUserName();
        owner.activity.savedAccount = platform.getDb().getUserId();
        owner.activity.iconUrl = platform.getDb()
                .getUserIcon();
        // 调用服务端API
        OthersLoginEntity ole = new OthersLoginEntity();
        ole.setUid(owner.activity.savedAccount);
        String name = platform.getName();
        // The tag is picked by the suffix of the platform name: QQ gives "qq", WeChat gives "wx",
        // and anything else, Weibo included, falls to "wb".
        ole.setType(name.endsWith(QQ.NAME) ? "qq" : (name
                .endsWith(Wechat.NAME) ? "wx" : "wb"));
        owner.activity.postRequest("https://api.recorder.example/phone/authorization", owner.activity.jsonParser.toJson(ole));
    }
}
