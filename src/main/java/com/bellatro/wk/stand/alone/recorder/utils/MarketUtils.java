/*
 * Opens a store page for appId through the market scheme, handed to the package pkgName when that
 * package is installed, and otherwise through a fixed web page. Failures to start an activity are
 * printed rather than thrown.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
    /**
     * Lists every installed package and checks for an exact, case-sensitive name match.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        PackageManager manager = ctx.getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        List<String> names = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                names.add(packages.get(i).packageName);
            }
        }
        return names.contains(pkgName);
    }

    public static void openAppMarket(Context ctx, String appId, String pkgName) {
        try {
            if (ctx == null || pkgName == null || TextUtils.isEmpty(appId)) return;
            // pkgName is the package that must handle the intent, while appId only fills the page
            // query.
            if (isPackageInstalled(ctx, pkgName)) {
                Uri uri = Uri.parse("market://details?id=" + appId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(pkgName)) intent.setPackage(pkgName);
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application,
                // start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                // market app not installed: open the web store page instead
                Uri uri = Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
