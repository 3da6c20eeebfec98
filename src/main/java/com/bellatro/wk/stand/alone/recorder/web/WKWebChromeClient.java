/*
 * Chrome client that relays page titles from the WebView to its owning WKWebActivity and ignores
 * load progress.
 */
package com.bellatro.wk.stand.alone.recorder.web;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WKWebChromeClient extends WebChromeClient {
    final WKWebActivity activity;
    WKWebChromeClient(WKWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {}

    /**
     * Null or empty titles are skipped, so the last title shown stays in place.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Show the page title in the activity's title bar
        if(!TextUtils.isEmpty(title)) activity.setTitleText(title);
    }
}
