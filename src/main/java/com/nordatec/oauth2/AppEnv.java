/*
 * Holds process-wide static state: the application context and the one AuthCallback that results
 * are reported to. init must run before any OAuth2Platform is constructed, since platforms read
 * both at construction.
 */
package com.nordatec.oauth2;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;

public class AppEnv {

    private static Context context;

    /**
     * Only one callback is held; each new OAuth2Platform replaces the previous one.
     */
    private static AuthCallback authCallback;

    public static synchronized void init(@NonNull Context context) {
        // Only the first call takes effect; later calls change nothing.
        if (null == AppEnv.context) {
            AppEnv.context = context.getApplicationContext();
            try {
                // If OAuth2.xml cannot be opened, nothing is loaded and authorize later reports a
                // null configure.
                ConfigLoader.load(AppEnv.context.getAssets().open("OAuth2.xml"));
            } catch (IOException ignored) {
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setAuthCallback(AuthCallback authCallback) {
        AppEnv.authCallback = authCallback;
    }

    public static AuthCallback getAuthCallback() {
        return authCallback;
    }
}
