package com.bellatro.wk.stand.alone.recorder.module.user_guide;

import android.os.Bundle;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.web.WKWebActivity;

/**
 * 使用帮助: the guide page, shown in the app's web page.
 */
public class WKSAUserGuideActivity extends WKWebActivity {

    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_user_guide_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WKWebActivity loads the page named by the "webUrl" extra.
        getIntent().putExtra("webUrl", "https://api.recorder.example/guide.html");
        super.onCreate(savedInstanceState);
    }
}
