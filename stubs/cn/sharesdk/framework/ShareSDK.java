// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (a sign-in service that no registry
// serves): hands out the platforms by name once MobSDK is initialised, and keeps the install id
// from which the platforms derive this install's user ids.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform of that name, or null when it is unknown or MobSDK is not initialised. */
    public static synchronized Platform getPlatform(String name) {
        Context context = MobSDK.getContext();
        if (context == null || name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ(context);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    static synchronized String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cn_sharesdk", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
