/*
 * Drives the composed-video list screen for one user, whose rows are written straight into
 * DbManager before and during the test. The flow is: seed one row, open the list, tap '+', seed a
 * second row, then return a result so the list reloads. It then plays the top row, edits its
 * fields and deletes it. The list fills after setup and again after each action rather than at
 * once, so every check on it polls through waitFor. Checks on the database are made directly after
 * a confirm.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import static com.bellatro.wk.stand.alone.recorder.module.compose_head.ComposeVideoHeadActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The composed list: '+' opens the compose screen and reloads on return; a row plays, is edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ComposeVideoHeadListActivityTest {
    /**
     * USER is both the owner value written into each seeded row and the key that queryComposes
     * filters on. The preference at 37 must hold the same value, or the list and the queries would
     * look at different rows.
     */
    private static final String USER = "13800000008";

    /**
     * Gives each seeded row a real, empty video file, so the paths the activity reads point to
     * existing files; the folder is removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listShowsEditsAndDeletesComposedVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the user value is already in place when the
        // activity loads its rows.
        PreferenceUtils.putStrings(app, "weike_index_preference", new String[]{"weike_index_2"}, new String[]{USER});
        DbManager db = DbManager.getInstance(app);
        insert(db, "WK-1.mp4", "2024-05-0110:00:00");
        WKSAComposeVideoHeadListActivity activity = Robolectric.buildActivity(WKSAComposeVideoHeadListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_list);
        // Polls until the single seeded row is laid out, since the RecyclerView has no children
        // right after setup.
        waitFor(() -> list.getChildCount() == 1);

        activity.findViewById(R.id.btn_add_compose).performClick();
        // Records the intent that '+' started for a result, so the test can check where it goes
        // and later hand a result back to the activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WKSAComposeVideoHeadActivity.class.getName(), started.intent.getComponent().getClassName());
        // The second row is inserted before the result arrives. If RESULT_OK did not reload the
        // list, the count would stay at one and waitFor would time out.
        insert(db, "WK-2.mp4", "2024-05-0210:00:00");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getChildCount() == 2);
        // The newer row sorts to position 0, and its time cell shows only the date part of the
        // stored record time, without the clock part.
        assertEquals("2024-05-02", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_time)).getText().toString());

        list.getChildAt(0).performClick();
        // Playing a row is checked only by the MIME type of the next intent the activity starts.
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());

        list.getChildAt(0).findViewById(R.id.tv_video_edit).performClick();
        activity.titleInput.setText("Head and lesson");
        activity.authorInput.setText("Ann");
        activity.descriptionInput.setText("Fractions");
        // titleInput, authorInput, descriptionInput and confirmButton are fields on the activity
        // that the edit tap fills in. The database row is read right after confirm, while the
        // list's new title is polled for.
        activity.confirmButton.performClick();
        WeikeComposeEntity row = db.queryComposes(USER).get(0);
        assertEquals("Head and lesson", row.getTitle());
        assertEquals("Ann", row.getAuthor());
        assertEquals("Fractions", row.getDescription());
        waitFor(() -> "Head and lesson".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString()));

        list.getChildAt(0).findViewById(R.id.tv_video_delete).performClick();
        // Pressing leftButton on the delete prompt is what leads to the removal checked below.
        activity.leftButton.performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, db.queryComposes(USER).size());
        // The row left over has the older record time, which shows that the edited top row was
        // removed and the other row was not touched.
        assertEquals("2024-05-0110:00:00", db.queryComposes(USER).get(0).getRecordTime());
    }

    /**
     * Creates an empty file named name and stores its path, plus the same path with ".jpg"
     * appended, in a row together with the given time and the fixed values 3 and "00:03".
     */
    private void insert(DbManager db, String name, String time) throws Exception {
        String video = tmp.newFile(name).getPath();
        db.insertCompose(new WeikeComposeEntity(null, USER, null, video + ".jpg", video, null, time, 3, "00:03", null, null));
    }
}
