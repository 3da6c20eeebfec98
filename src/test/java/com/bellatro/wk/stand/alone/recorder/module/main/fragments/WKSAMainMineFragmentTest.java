/*
 * Drives the main screen's Mine tab under Robolectric. The static helpers signIn, openMine and
 * awaitText are also used by the profile test. signIn writes a user row and the signed-in id to
 * preferences before any activity is built. openMine builds the activity and switches to the tab,
 * and awaitText polls while work off the main thread fills in a view. One test checks the shown
 * user and that each row starts its screen; the other follows the update notice across repeated
 * openings and a changed version name.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Mine tab of the main screen: the signed-in user, its rows and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class WKSAMainMineFragmentTest {

    /** Signs in a user as the login does (its DB row and the "weike_index_2" mark). */
    public static void signIn(String userId, String name, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        // The same userId is both the row's USER_ID and the preference value, so the user looked
        // up for the signed-in id is this row; both must be written before openMine builds the
        // activity.
        DbManager.getInstance(app).insertUser(new UserEntity(null, userId, name, null, phone, "QQ", null));
        PreferenceUtils.putStrings(app, "weike_index_preference", new String[]{"weike_index_2"}, new String[]{userId});
    }

    /** Opens the main screen on the Mine tab. */
    public static WKSAMainActivity openMine() {
        WKSAMainActivity activity = Robolectric.setupActivity(WKSAMainActivity.class);
        activity.findViewById(R.id.tv_wk_sa_main_mine_tap_layout).performClick();
        // Idling the main looper runs the work posted by the tab click, such as the fragment
        // switch, before the caller looks up views in it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the text shows, while the fragment's worker loads. */
    public static void awaitText(TextView view, String text) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms, about ten seconds, idling the looper each round so
        // results posted back from a worker thread get delivered; the assertEquals after the loop
        // reports whatever text is shown when time runs out.
        for (int i = 0; i < 1000 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void showsSignedInUserAndEachRowOpensItsScreen() throws Exception {
        signIn("qq-1001", "Ann", "13800000001");
        WKSAMainActivity activity = openMine();
        awaitText(activity.findViewById(R.id.tv_fragment_wk_sa_main_mine_user_name), "Ann");
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_fragment_wk_sa_main_mine_user_phone)).getText().toString());

        // Index 1 relies on the fragment manager listing the Mine fragment second.
        WKSAMainMineFragment mine = (WKSAMainMineFragment) activity.getSupportFragmentManager().getFragments().get(1);
        String pkg = "com.bellatro.wk.stand.alone.recorder.module.";
        int[] rows = {R.id.ll_fragment_wk_sa_main_mine_user_message, R.id.rl_fragment_wk_sa_main_mine_my_weike,
                R.id.rl_fragment_wk_sa_main_mine_compose_video_head, R.id.rl_fragment_wk_sa_main_mine_user_guide,
                R.id.rl_fragment_wk_sa_main_mine_setting};
        String[] screens = {"user_profile.WKSAUserProfileResetActivity", "my_weike.WKSAMyWeikeListActivity",
                "compose_head.WKSAComposeVideoHeadListActivity", "user_guide.WKSAUserGuideActivity",
                "setting.WKSASettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            // Reset on every pass, not once before the loop, so each of the five clicks starts
            // from a zero timestamp.
            mine.lastClickTime = 0; // past the double-click guard
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity hands out started intents oldest first and removes each one
            // it returns, so each pass reads the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(pkg + screens[i], started.getComponent().getClassName());
        }
    }

    @Test
    public void updateNoticeShowsOncePerVersionAndOpensComposeScreen() {
        WKSAMainActivity activity = openMine();
        // Advancing the clock by 500 ms runs messages posted with a delay; plain idle() only runs
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // One click both closes the notice and starts the compose screen, and the next two asserts
        // check each effect.
        notice.findViewById(R.id.btn_forward_to_experience).performClick();
        assertFalse(notice.isShowing());
        assertEquals("com.bellatro.wk.stand.alone.recorder.module.compose_head.WKSAComposeVideoHeadActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clears the recorded dialogs so that a null latest dialog below can only mean this second
        // opening showed none.
        ShadowDialog.reset();
        openMine();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With the version name unchanged, a new activity shows no notice, so having shown it is
        // remembered beyond one activity.
        assertNull(ShadowDialog.getLatestDialog());

        Application app = RuntimeEnvironment.getApplication();
        // Changing versionName in Robolectric's package info makes the next opening show the
        // notice again, so the shown mark is tied to the version name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.9";
        openMine();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
