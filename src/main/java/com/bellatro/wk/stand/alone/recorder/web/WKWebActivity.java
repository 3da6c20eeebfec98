/*
 * Full-screen in-app browser: start() launches it with a URL extra, and onCreate loads that URL
 * into a WebView with JavaScript on and zoom off. The attached WKWebChromeClient copies each page
 * title into the base activity's title bar.
 */
package com.bellatro.wk.stand.alone.recorder.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;

public class WKWebActivity extends WKSABaseActivity {

    /**
     * The "webUrl" key here must match the one read in onCreate.
     */
    public static void start(Context context, String webUrl) {
        context.startActivity(new Intent(context, WKWebActivity.class).putExtra("webUrl", webUrl));
    }

    @Override
    protected int getTitleResId() { return 0; }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_web_layout);
        final String webUrl = getIntent().getStringExtra("webUrl");
        webView = findViewById(R.id.webview);
        // The client was built with this activity when the activity was constructed, so title
        // callbacks can reach it as soon as loading starts.
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's native resources once the activity is gone.
        webView.destroy();
    }

    private WebView webView;
    private WebChromeClient chromeClient = new WKWebChromeClient(this);
}
