/*
 * Runs the image picker against a content provider registered for the MediaStore authority that
 * lists every file in one album folder. openPicker writes two images and a text file into a Camera
 * folder under the app's external files directory and marks external storage as mounted. It then
 * starts the activity and polls until the directory text reads /Camera and the grid holds the two
 * pictures. The tests check that a chosen picture comes back as the result's data extra. They also
 * check that a newly picked folder is read on another thread but reaches the grid only when the
 * main looper runs.
 */
package com.bellatro.wk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.bellatro.wk.record.b.AlbumDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    /**
     * The field is static because Robolectric builds MediaProvider itself. openPicker sets it
     * before any query.
     */
    static File album;

    /** The device's media store: the pictures of one album folder. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and sort order. Each query returns one DATA row per
         * name in album, non-images included, in File.list order.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String name : album.list()) {
                cursor.addRow(new Object[]{new File(album, name).getAbsolutePath()});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * Writes an 8x8 PNG under each name whatever its extension, so b.jpg and notes.txt hold PNG
     * bytes too.
     */
    private static void pictures(File dir, String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static SelectImageActivity openPicker() throws Exception {
        album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        pictures(album, "a.png", "b.jpg", "notes.txt");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SelectImageActivity activity = Robolectric.setupActivity(SelectImageActivity.class);
        // The folder scan finishes on its own time, so the loop sleeps real time and idles the
        // main looper until the title shows /Camera, giving up after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !"/Camera".equals(activity.directoryText.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/Camera", activity.directoryText.getText().toString());
        // Only two of the three files are listed: notes.txt is left out.
        assertEquals(2, activity.imageAdapter.getCount());
        return activity;
    }

    @Test
    public void pickerReturnsTheChosenPath() throws Exception {
        SelectImageActivity activity = openPicker();

        GridView grid = activity.findViewById(R.id.grid);
        // Taking item 1 from the adapter keeps the test independent of which file is listed first.
        String chosen = (String) activity.imageAdapter.getItem(1);
        // A view from getView is clicked directly to mark the item chosen; the title's right
        // button then confirms the choice.
        activity.imageAdapter.getView(1, null, grid).findViewById(R.id.content_image).performClick();
        activity.findViewById(R.id.wk_iv_title_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chosen, shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertTrue(chosen.startsWith(album.getAbsolutePath()));
    }

    @Test
    public void pickedFolderReachesTheGridOnTheMainThread() throws Exception {
        SelectImageActivity activity = openPicker();
        AlbumDir other = new AlbumDir();
        // Builds a second folder beside Camera that holds one picture.
        other.setPath(new File(album.getParentFile(), "Other").getAbsolutePath());
        pictures(new File(other.getPath()), "c.png");

        activity.onDirSelected(other);
        // Waits in real time, without idling the main looper, until message 3 is queued on the
        // handler, which shows the background read has posted its result.
        for (int i = 0; i < 100 && !activity.mHandler.hasMessages(3); i++) {
            Thread.sleep(50);
        }
        // the folder is read; the grid still shows the old one until the main thread runs
        assertEquals(2, activity.imageAdapter.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers message 3, and the grid switches to the single picture in Other.
        assertEquals(1, activity.imageAdapter.getCount());
        assertTrue(((String) activity.imageAdapter.getItem(0)).endsWith("Other/c.png"));
    }
}
