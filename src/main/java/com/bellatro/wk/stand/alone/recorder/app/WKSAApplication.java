/*
 * Application subclass that sets up app-wide services at process start. onCreate first initialises
 * crash reporting and, on API 24 and above, installs an empty VM StrictMode policy. Only the
 * process whose name equals the package name then initialises the Mob SDK, the upload manager with
 * an HTTP client and the OAuth environment, and starts AliveService. onTerminate stops that
 * service again in the main process.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.nordatec.oauth2.AppEnv;
import com.tencent.bugly.crashreport.CrashReport;
import com.bellatro.wk.stand.alone.recorder.service.AliveService;
import com.bellatro.wk.stand.alone.recorder.upload.UploadManager;
import com.bellatro.wk.stand.alone.recorder.upload.http.client.HttpUploadClient;

public class WKSAApplication extends MultiDexApplication {

    /**
     * Finds this process's name by matching its pid against the running app processes; returns an
     * empty string when the activity manager is unavailable or no entry matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager
                    .getRunningAppProcesses()) {
                if (process != null && process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return processName;
    }

    private void initThirdPartySdks() {
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        // 上传初始化
        UploadManager.init(this, new HttpUploadClient());

        // oauth2
        AppEnv.init(this);

        // Starting a service can throw on newer platforms, for example under background-start
        // limits; the exception is dropped so that startup continues.
        try {
            startService(new Intent(this, AliveService.class));
        } catch (Exception e) {
        }
    }

    private boolean isMainProcess() {
        String processName = getCurrentProcessName();
        final String packageName = getApplicationContext().getPackageName();
        // Any process whose name differs from the package name is a secondary process and skips
        // SDK setup, and an empty lookup result counts as secondary too.
        return packageName.equals(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with nothing enabled replaces any earlier VM policy with one that detects
            // nothing, so file-URI exposure no longer throws.
            StrictMode.setVmPolicy(builder.build());
        }
        if (isMainProcess()) {
            initThirdPartySdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs on the platform's low-memory callback and asks the VM to collect garbage and run
        // pending finalizers.
        System.gc();
        System.runFinalization();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess()) {
            try {
                stopService(new Intent(this, AliveService.class));
            } catch (Exception e) {
            }
        }
    }
}
