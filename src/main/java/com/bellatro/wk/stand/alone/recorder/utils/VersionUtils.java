/*
 * Tells whether the installed version name is being seen for the first time, keeping one boolean
 * per version name in the version_update preferences file.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

    // true only on the first call for the installed version name
    public static boolean isNewVersion(Context ctx) {
        boolean isNew = false;
        if (ctx == null) return isNew;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            if (info != null) {
                String versionName = info.versionName;
                // An unseen name reads the default true and is stored as false straight away, so
                // every later call for that name gets false.
                isNew = PreferenceUtils.getBoolean(ctx, "version_update", versionName, true);
                if (isNew) {
                    PreferenceUtils.putBoolean(ctx, "version_update", versionName, false);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isNew;
    }
}
