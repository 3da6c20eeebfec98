// Stand-in for MobSDK (com.mob.MobSDK), the initialiser of the Mob sign-in services, which no
// registry serves. It keeps the application context for ShareSDK's stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static synchronized void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before init. */
    public static synchronized Context getContext() {
        return context;
    }
}
