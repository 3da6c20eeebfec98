/*
 * Exercises the My Weike list screen against a real database and, for uploads, the HTTP server
 * started by StandIn.start(). setUp clears DbManager's singleton so each test builds a new one and
 * signs in u1. lesson() inserts rows and open() builds the activity and waits for its background
 * load. layOut() gives the RecyclerView a size so it binds rows, and row() finds a view inside a
 * bound row. The tests cover list order and pruning, editing, deleting, a large upload, loading
 * more from the server, failure messages and answers arriving after destroy.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.record.SelectImageActivity;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.upload.UploadService;
import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The My Weike list on the signed-in user's lessons in the database; upload and server list on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WKSAMyWeikeListActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    DbManager db;
    WKSAMyWeikeListActivity activity;

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes the next getInstance build a new manager for this
        // test's application instead of reusing one from an earlier test.
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        signIn("u1");
        db = DbManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static void signIn(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putStrings(app, "weike_index_preference", new String[]{"weike_index_2"}, new String[]{uid});
    }

    /**
     * Inserts a lesson for the given user, with its thumbnail path under tmp, and returns it after
     * insertVideo, so its id can be used in queries. With fileExists false the video path is under
     * /gone/, where no file exists.
     */
    WeikeVideoEntity lesson(String user, String title, boolean fileExists) throws Exception {
        WeikeVideoEntity video = new WeikeVideoEntity();
        video.setUserIdentity(user);
        video.setTitle(title);
        // Every row gets the same record time, so the newest-first order in the first test follows
        // insertion order; the row shows only the date part, 2024-05-01.
        video.setRecordTime("2024-05-0110:00:00");
        video.setVideoThumbPath(tmp.getRoot() + "/" + title + ".jpg");
        video.setLocalPath(fileExists ? tmp.newFile(title + ".mp4").getPath() : "/gone/" + title + ".mp4");
        db.insertVideo(video);
        return video;
    }

    /**
     * Up to 3000 rounds of 20 ms, about a minute, idling the main looper each round so callbacks
     * from worker threads reach the screen; the final assertTrue fails if the condition never
     * held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void open(int rows) throws InterruptedException {
        activity = Robolectric.buildActivity(WKSAMyWeikeListActivity.class).setup().get();
        // Waits for both the expected row count and the refresh indicator to stop, so the load has
        // finished rather than just begun.
        waitFor(() -> activity.listAdapter.getItemCount() == rows && !activity.refreshLayout.isRefreshing());
        layOut();
    }

    /**
     * Measuring and laying out the list at a fixed 1080 by 1920 makes it create view holders,
     * which row() needs; tests call it again after the list changes.
     */
    void layOut() {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    View row(int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this throws unless layOut ran after the last change.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listShowsTheUsersLessonsNewestFirstAndDropsThoseWhoseFileIsGone() throws Exception {
        lesson("u1", "first", true);
        WeikeVideoEntity gone = lesson("u1", "gone", false);
        lesson("u2", "other user", true);
        // Four rows in all: two shown for u1, one for u2 that the list leaves out, and one whose
        // file does not exist.
        WeikeVideoEntity second = lesson("u1", "second", true);

        open(2);
        assertEquals("second", ((TextView) row(0, R.id.tv_video_title)).getText().toString());
        assertEquals("first", ((TextView) row(1, R.id.tv_video_title)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row(0, R.id.tv_video_time)).getText().toString());
        // Opening the list also deletes the lesson whose file is gone from the database, not just
        // from the screen.
        assertNull(db.queryVideoById(gone.getId()));

        ((RecyclerView) activity.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + second.getLocalPath(), play.getDataString());
    }

    @Test
    public void editSavesTitleAuthorDescriptionAndPickedCoverForThatLessonOnly() throws Exception {
        WeikeVideoEntity other = lesson("u1", "other", true);
        String otherCover = other.getVideoThumbPath();
        WeikeVideoEntity video = lesson("u1", "draft", true);
        // Row 0 is draft, the lesson inserted last.
        open(2);

        row(0, R.id.tv_video_edit).performClick();
        assertTrue(activity.videoEditDialog.isShowing());
        assertEquals("draft", activity.titleEdit.getText().toString());
        activity.titleEdit.setText("Fractions");
        activity.authorEdit.setText("Ann");
        activity.descriptionEdit.setText("Adding fractions");
        // Picking a cover starts SelectImageActivity, and its result carries the chosen path in
        // the data extra.
        activity.coverPickView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        String cover = tmp.newFile("cover.jpg").getPath();
        // receiveResult hands the result to the activity as if the picker had returned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", cover));
        activity.confirmButton.performClick();

        WeikeVideoEntity saved = db.queryVideoById(video.getId());
        assertEquals("Fractions", saved.getTitle());
        assertEquals("Ann", saved.getAuthor());
        assertEquals("Adding fractions", saved.getDescription());
        assertEquals(cover, saved.getVideoThumbPath());
        assertTrue(!activity.videoEditDialog.isShowing());

        // The next lesson edited with no cover picked keeps its own.
        layOut();
        // The list is laid out again first because saving may rebind rows; row 1 is the lesson
        // titled other, edited with no picker result.
        row(1, R.id.tv_video_edit).performClick();
        assertEquals("other", activity.titleEdit.getText().toString());
        activity.titleEdit.setText("Decimals");
        activity.authorEdit.setText("Bob");
        activity.descriptionEdit.setText("Rounding decimals");
        activity.confirmButton.performClick();
        WeikeVideoEntity next = db.queryVideoById(other.getId());
        assertEquals("Decimals", next.getTitle());
        assertEquals(otherCover, next.getVideoThumbPath());
    }

    @Test
    public void deleteRemovesTheRowAndTheRecord() throws Exception {
        WeikeVideoEntity kept = lesson("u1", "kept", true);
        WeikeVideoEntity doomed = lesson("u1", "doomed", true);
        open(2);

        // Row 0 is doomed, the newer lesson; delete asks for confirmation before anything is
        // removed.
        row(0, R.id.tv_video_delete).performClick();
        assertTrue(activity.noticeDialog.isShowing());
        activity.noticeConfirmView.performClick();

        // The row leaves both the adapter's data and the database, while kept stays in both.
        List<WeikeVideoEntity> rows = activity.listAdapter.getData();
        assertEquals(1, rows.size());
        assertEquals(kept.getId(), rows.get(0).getId());
        assertNull(db.queryVideoById(doomed.getId()));
        assertEquals(1, db.queryVideos("u1").size());
    }

    /** Uploads the lesson of row 0 from its upload dialog and waits for the server's answer. */
    ServiceController<UploadService> upload() throws InterruptedException {
        // Starts the server the upload and later list calls go to.
        StandIn.start();
        // The service is only created here, not started or bound; the calling test destroys it
        // when done.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        row(0, R.id.tv_video_action).performClick();
        activity.confirmButton.performClick();
        // The progress dialog must be up right after confirm, and waitFor then runs until the
        // server's answer closes it.
        assertTrue(activity.uploadProgressDialog.isShowing());
        waitFor(() -> !activity.uploadProgressDialog.isShowing());
        return service;
    }

    @Test
    public void uploadOfALessonOver5MiBArrivesWholeOnTheServer() throws Exception {
        // 5 MiB plus 300 KiB is 5,242,880 + 307,200 = 5,550,080 bytes, so the file is larger than
        // 5 MiB.
        byte[] content = new byte[5 * 1024 * 1024 + 300 * 1024];
        // A fixed seed of 7 gives the same content on every run.
        new Random(7).nextBytes(content);
        Files.write(Paths.get(lesson("u1", "whole", true).getLocalPath()), content);
        open(1);

        ServiceController<UploadService> service = upload();
        // The reply the activity kept has status 1, and its entity's URL serves the stored file
        // back.
        assertEquals(1, activity.pendingUploadResult.getStatus());
        try (InputStream in = new URL(activity.pendingUploadResult.getEntity().getHttpUrl()).openStream()) {
            // Comparing every byte checks that the whole file arrived, not just a first part.
            assertArrayEquals(content, in.readAllBytes());
        }
        service.destroy();
    }

    @Test
    public void loadMoreAppendsTheUsersLessonsFromTheServer() throws Exception {
        // A fresh user id per run keeps the server's list for this user down to this test's one
        // upload.
        String uid = "list" + System.nanoTime();
        signIn(uid);
        Files.write(Paths.get(lesson(uid, "fractions", true).getLocalPath()), new byte[1000]);
        open(1);
        ServiceController<UploadService> service = upload();

        // Calls the load-more hook directly; the server's copy is appended after the local row,
        // making two rows.
        activity.onLoadMoreRequested();
        waitFor(() -> activity.listAdapter.getItemCount() == 2);
        layOut();
        WeikeVideoEntity fromServer = activity.listAdapter.getItem(1);
        assertEquals("fractions", fromServer.getTitle());
        // The appended row's serverPath is the URL from the upload reply, and its action button
        // shows the share text.
        assertEquals(activity.pendingUploadResult.getEntity().getHttpUrl(), fromServer.getServerPath());
        assertEquals(activity.getString(R.string.wk_sa_share), ((TextView) row(1, R.id.tv_video_action)).getText().toString());
        service.destroy();
    }

    @Test
    public void failedUploadsCloseTheProgressDialogAndSaySo() throws Exception {
        WeikeVideoEntity video = lesson("u1", "moved", true);
        open(1);
        String failed = activity.getString(R.string.wk_sa_upload_video_failed);

        // The lesson's file went away after the list was shown: no upload task can be made.
        new File(video.getLocalPath()).delete();
        // The file is gone, yet confirming must still close the progress dialog and show the
        // failure toast.
        row(0, R.id.tv_video_action).performClick();
        activity.confirmButton.performClick();
        waitFor(() -> !activity.uploadProgressDialog.isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // A reply that does not decode.
        ShadowToast.reset();
        // The dialog is shown again by hand so its closing can be seen for the second case.
        activity.uploadProgressDialog.show();
        // A 200 reply whose body is plain ok does not decode, and the same failure toast must
        // appear.
        activity.uploadResultListener.onSuccess(null, new ULHttpResponse(200, "ok".getBytes("UTF-8")));
        waitFor(() -> !activity.uploadProgressDialog.isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersArrivingAfterTheScreenIsClosedAreDropped() throws Exception {
        // setup then destroy leaves a destroyed activity before any answer arrives.
        ActivityController<WKSAMyWeikeListActivity> screen = Robolectric.buildActivity(WKSAMyWeikeListActivity.class).setup();
        screen.destroy();
        // Feeds one list failure and two upload callbacks to the destroyed screen; the test passes
        // as long as none of them throws.
        new RecordListCallback(screen.get()).onFailure(null, new IOException("offline"));
        screen.get().uploadResultListener.onProgress(1, 2, null);
        screen.get().uploadResultListener.onFailure(null, "offline");
    }
}
