/*
 * A WebChromeClient that moves focus to the WebView on every page-load progress update.
 */
package com.nordatec.oauth2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OAuth2WebChromeClient extends WebChromeClient {
    final OAuth2UI ui;

    OAuth2WebChromeClient(OAuth2UI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        view.requestFocus();
    }
}
