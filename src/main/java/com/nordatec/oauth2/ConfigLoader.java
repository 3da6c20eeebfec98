/*
 * Keeps platform configurations keyed by platform id, filled by parsing the OAuth2 XML file.
 */
package com.nordatec.oauth2;

import android.util.SparseArray;

import com.nordatec.oauth2.xml.XmlConfigParser;
import com.nordatec.oauth2.platform.PlatformConfigure;

import java.io.InputStream;

public class ConfigLoader {

    static SparseArray<PlatformConfigure> platforms = new SparseArray<>();

    public static PlatformConfigure getPlatform(int platformId) {
        return platforms.get(platformId);
    }

    public static void load(InputStream inputStream) {
        // Parsing runs on a new thread and load returns at once, so getPlatform may return null
        // until parsing finishes.
        new Thread(new XmlConfigParser(inputStream, new ConfigXmlListener())).start();
    }
}
