/*
 * Opens WKSAUserGuideActivity and checks the last URL its WebView was asked to load and the title
 * text; Robolectric's WebView shadow records the URL without fetching it.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user guide opens the guide page in the app's web page, under its own title. */
@RunWith(RobolectricTestRunner.class)
public class WKSAUserGuideActivityTest {

    @Test
    public void loadsGuidePage() {
        WKSAUserGuideActivity activity = Robolectric.setupActivity(WKSAUserGuideActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        // setupActivity runs through resume, so the page load must already be issued by then.
        assertEquals("https://api.recorder.example/guide.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.wk_sa_user_guide_notice),
                ((TextView) activity.findViewById(R.id.tv_wk_sa_title_txt)).getText().toString());
    }
}
