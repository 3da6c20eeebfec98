/*
 * Checks what WKSAJumpRecordActivity.onRecordSaved does with a finished recording. It moves the
 * file to a time-stamped name in the same folder and stores a lesson row under the signed-in user.
 * It also inserts the file's path into the media store and shows a result dialog. MediaProvider is
 * registered under MediaStore.AUTHORITY to record what is inserted there. The test polls the
 * database because the row shows up from another thread.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WKSAJumpRecordActivityTest {

    /** The device's media store, as a legacy-storage device keeps it: rows with their _data path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Inserted values in arrival order; the test reads the DATA column of the first one.
         */
        final List<ContentValues> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        /**
         * Returns null, so nothing can be read back through this provider; only insert keeps data.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count from 1, so the first insert returns the given uri with /1 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void onRecordSavedStoresTheLessonForTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the signed-in preference is set, with no user row; the lesson is stored under this
        // id and looked up by it below.
        PreferenceUtils.putStrings(app, "weike_index_preference", new String[]{"weike_index_2"}, new String[]{"user-7"});
        File recorded = new File(app.getExternalFilesDir(null), "weike/WK-recording.mp4");
        recorded.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(recorded);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A few bytes are written so the recording exists with content before it is handed over.
        out.close();

        // Registered before the activity is built so its media-store insert reaches this provider.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Only create() runs, so onRecordSaved is called on an activity that was never resumed.
        WKSAJumpRecordActivity activity = Robolectric.buildActivity(WKSAJumpRecordActivity.class).create().get();
        activity.onRecordSaved(recorded.getAbsolutePath(), 12);
        List<WeikeVideoEntity> videos = DbManager.getInstance(app).queryVideos("user-7");
        // Polls for up to 100 rounds of 50 ms, about five seconds, because the row is written off
        // the main thread.
        for (int i = 0; i < 100 && videos.isEmpty(); i++) {
            Thread.sleep(50);
            videos = DbManager.getInstance(app).queryVideos("user-7");
        }
        // Delivers work posted back to the main thread, such as showing the result dialog, before
        // the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, videos.size());
        File saved = new File(videos.get(0).getLocalPath());
        assertTrue(saved.isFile());
        // Expected name pattern WK-yyyy-MM-dd-HH-mm-ss.mp4, for example
        // WK-2024-05-01-10-00-00.mp4.
        assertTrue(saved.getName().matches("WK-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        assertEquals(recorded.getParent(), saved.getParent());
        // The old name no longer exists while the new file is in the same folder, so the recording
        // was moved rather than copied.
        assertFalse(recorded.exists());
        // The thumbnail path ends in the saved file's full name with .jpg added, for example
        // WK-2024-05-01-10-00-00.mp4.jpg.
        assertTrue(videos.get(0).getVideoThumbPath().endsWith(saved.getName() + ".jpg"));
        assertEquals(saved.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.Video.Media.DATA));
        assertTrue(activity.saveResultDialog.isShowing());
        assertEquals(app.getString(R.string.wk_sa_my_weike_save_success_notice), activity.saveResultText.getText().toString());
    }
}
