/*
 * Receives parse callbacks for OAuth2.xml and fills ConfigLoader's static platforms as a side
 * effect. Text and end tags are ignored.
 */
package com.nordatec.oauth2;

import android.util.Log;

import com.nordatec.oauth2.platform.PlatformConfigure;
import com.nordatec.oauth2.xml.XmlListener;

import org.xml.sax.Attributes;

/**
 * Puts each &lt;platform id appKey appSecret redirectUrl/&gt; element of OAuth2.xml into
 * ConfigLoader's platforms, under its id.
 */
class ConfigXmlListener implements XmlListener {

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"platform".equals(qName)) return;
        // A missing or non-numeric id makes parseInt throw NumberFormatException out of the
        // callback; missing key, secret or URL attributes come back null from getValue.
        int id = Integer.parseInt(attributes.getValue("id"));
        ConfigLoader.platforms.put(id, new PlatformConfigure(id, attributes.getValue("appKey"),
                attributes.getValue("appSecret"), attributes.getValue("redirectUrl")));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
    }

    @Override
    public void onError(String msg) {
        Log.e("OAuth2", "OAuth2.xml not read: " + msg);
    }
}
