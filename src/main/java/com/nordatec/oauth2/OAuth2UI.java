/*
 * Opens the authorize URL in a WebView with JavaScript enabled, built in code, and watches for
 * navigation to the redirect prefix. The reported flag lets only the first of complete, error or
 * cancel reach AppEnv's callback, and each of these outcomes finishes the activity.
 */
package com.nordatec.oauth2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordatec.oauth2.exception.OAuth2Exception;

/**
 * Shows the provider's authorize page (extra oauth2_url) and hands the full redirect URL
 * (extra oauth2_redirect_url, with the code in its query) to AppEnv's callback.
 */
public class OAuth2UI extends Activity {

    private String redirectUrl;
    /**
     * Set even when no callback is registered, so no later event can report after the first one.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("oauth2_url");
        redirectUrl = getIntent().getStringExtra("oauth2_redirect_url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(redirectUrl)) {
            fail("Url is empty.");
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new OAuth2WebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that does not start with the redirect prefix loads normally. The
                // redirect itself is never loaded, because returning true stops the WebView.
                if (url == null || !url.startsWith(redirectUrl)) return false;
                if (!reported && AppEnv.getAuthCallback() != null) {
                    AppEnv.getAuthCallback().onComplete(url);
                }
                reported = true;
                finish();
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error ends the flow, with the error description as the exception message.
                fail(description);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    private void fail(String msg) {
        if (!reported && AppEnv.getAuthCallback() != null) {
            AppEnv.getAuthCallback().onError(new OAuth2Exception(msg));
        }
        reported = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out before any result reports a cancel.
        if (!reported && AppEnv.getAuthCallback() != null) {
            AppEnv.getAuthCallback().onCancel();
        }
        reported = true;
        super.onBackPressed();
    }
}
