// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (a sign-in service that no registry
// serves): a platform's stored account, kept in shared preferences so it survives restarts.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;
    private final String prefix;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("cn_sharesdk_platform_db", Context.MODE_PRIVATE);
        prefix = platformName + ".";
    }

    String get(String key) {
        return prefs.getString(prefix + key, null);
    }

    void put(String key, String value) {
        prefs.edit().putString(prefix + key, value).commit();
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }
}
