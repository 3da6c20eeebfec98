package com.nordatec.oauth2;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nordatec.oauth2.platform.PlatformConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void appEnvReadsTheProviderFromAssets() throws InterruptedException {
        AppEnv.init(RuntimeEnvironment.getApplication());
        PlatformConfigure mqt = null;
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
}
