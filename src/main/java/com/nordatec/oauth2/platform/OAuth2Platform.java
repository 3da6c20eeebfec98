/*
 * Base class for one OAuth2 provider: a subclass supplies its id, builds the authorization URL and
 * handles the redirect. Construction looks up the provider's configuration, opens the preference
 * store and installs this platform's callback adapter as the global callback, so the most recently
 * constructed platform receives the results. authorize then opens OAuth2UI with the URL and the
 * redirect, and outcomes reach the PlatformListener.
 */
package com.nordatec.oauth2.platform;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.nordatec.oauth2.AppEnv;
import com.nordatec.oauth2.AuthCallback;
import com.nordatec.oauth2.ConfigLoader;
import com.nordatec.oauth2.OAuth2UI;
import com.nordatec.oauth2.PrefStore;
import com.nordatec.oauth2.exception.OAuth2Exception;

public abstract class OAuth2Platform {

    private PlatformListener listener;
    private AuthCallback authCallback;
    private PlatformConfigure configure;
    private PrefStore prefStore;

    public OAuth2Platform() {
        this.authCallback = new PlatformCallbackAdapter(this);
        // getPlatformId is called from this constructor before subclass fields are set, so it must
        // not depend on them; the configure is looked up once and stays null if loading had not
        // finished.
        configure = ConfigLoader.getPlatform(getPlatformId());
        prefStore = new PrefStore(AppEnv.getContext());
        AppEnv.setAuthCallback(authCallback);
    }

    public abstract int getPlatformId();

    public abstract String buildAuthUrl(String appKey, String appSecret, String redirectUri);

    public abstract void handleResult(String callbackUrl);

    public void authorize() {
        if (null == configure) {
            if (null != getListener())
                getListener().onError(this, new OAuth2Exception("Platform configure is null."));
            return;
        }
        String url = buildAuthUrl(configure.getAppKey(), configure.getAppSecret(), configure.getRedirectUrl());
        // A subclass that returns null or an empty string stops here with an error, and the screen
        // never opens.
        if (TextUtils.isEmpty(url)) {
            if (null != getListener())
                getListener().onError(this, new OAuth2Exception("Url is empty."));
            return;
        }
        Intent intent = new Intent(AppEnv.getContext(), OAuth2UI.class);
        intent.putExtra("oauth2_url", url);
        intent.putExtra("oauth2_redirect_url", configure.getRedirectUrl());
        // Request code 0: intents for OAuth2UI that differ only in extras share one PendingIntent,
        // so FLAG_UPDATE_CURRENT puts this platform's URL and redirect into it.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppEnv.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // Fall back to starting the activity directly from the application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnv.getContext().startActivity(intent);
        }
    }

    public void setListener(PlatformListener listener) {
        this.listener = listener;
    }

    protected PlatformListener getListener() {
        return listener;
    }

    public PrefStore getPrefStore() {
        return prefStore;
    }
}
