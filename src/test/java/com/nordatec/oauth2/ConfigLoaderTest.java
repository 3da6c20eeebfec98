/*
 * AppEnv.init leads ConfigLoader to load provider settings from the app's assets, off the test
 * thread, so both tests poll getPlatform(0) until it is non-null. The first test checks the loaded
 * key, secret and redirect and expects no platform 1. The second checks that each authorize call
 * starts an activity whose "oauth2_url" extra is that platform's own URL.
 */
package com.nordatec.oauth2;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.nordatec.oauth2.platform.OAuth2Platform;
import com.nordatec.oauth2.platform.PlatformConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void appEnvReadsTheProviderFromAssets() throws InterruptedException {
        AppEnv.init(RuntimeEnvironment.getApplication());
        PlatformConfigure mqt = null;
        // Polls up to 100 times at 50 ms, about five seconds. If loading never finishes, mqt stays
        // null and assertNotNull fails.
        for (int i = 0; i < 100 && mqt == null; i++) {
            Thread.sleep(50);
            mqt = ConfigLoader.getPlatform(0);
        }
        assertNotNull(mqt);
        assertEquals("YOUR_CLIENT_ID", mqt.getAppKey());
        assertEquals("YOUR_CLIENT_SECRET", mqt.getAppSecret());
        assertEquals("https://api.recorder.example/oauth2/callback", mqt.getRedirectUrl());
        assertNull(ConfigLoader.getPlatform(1));
    }

    @Test
    public void eachAuthorizationOpensItsOwnPlatformsPage() throws InterruptedException {
        AppEnv.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && ConfigLoader.getPlatform(0) == null; i++) {
            Thread.sleep(50);
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity returns started intents in order, so each assertion checks its
        // own authorize call. The second intent must not repeat the first one's URL.
        platform("https://oauth.provider.example/oauth2/authorize?client_id=first").authorize();
        assertEquals("https://oauth.provider.example/oauth2/authorize?client_id=first",
                app.getNextStartedActivity().getStringExtra("oauth2_url"));
        platform("https://oauth.provider.example/oauth2/authorize?client_id=second").authorize();
        assertEquals("https://oauth.provider.example/oauth2/authorize?client_id=second",
                app.getNextStartedActivity().getStringExtra("oauth2_url"));
    }

    /**
     * Builds a platform with id 0 whose buildAuthUrl ignores the key, secret and redirect and
     * returns url unchanged. The started intent therefore shows which platform opened it;
     * handleResult does nothing.
     */
    private static OAuth2Platform platform(final String url) {
        return new OAuth2Platform() {
            @Override
            public int getPlatformId() {
                return 0;
            }

            @Override
            public String buildAuthUrl(String appKey, String appSecret, String redirectUri) {
                return url;
            }

            @Override
            public void handleResult(String code) {
            }
        };
    }
}
