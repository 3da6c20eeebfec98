/*
 * Exercises the record drawing board under Robolectric through touch events and its page and image
 * calls, with one page and a 400x300 layout. setUp attaches a listener that writes selection,
 * layer, load and page-move callbacks into calls, so tests can check which callbacks fired and
 * with what values. Board work runs on the drawThread looper; settle idles that looper and then
 * the main one after each action whose result is asserted. Strokes are read from the legacy canvas
 * shadow of the point layer, and loaded or saved images from bitmap descriptions and the page
 * files in the board's cache directory.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.bellatro.wk.draw.stroke.BitmapCanvas;
import com.bellatro.wk.draw.stroke.DrawLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The board as the record screen uses it: 400x300, first page added by appendPage(0).
 */
@RunWith(RobolectricTestRunner.class)
public class WKRecordDrawViewTest {

    private WKRecordDrawView view;
    /**
     * Holds callback names with their values in order of arrival. JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The plain activity only supplies a context for the view.
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new WKRecordDrawView(activity);
        // Only callbacks that the tests assert on record anything. canDrawOnPage and both pen
        // calls return true, so the listener never refuses a touch.
        view.setWKRecordActionListener(new RecordActionListener() {
            public void onStrokeTouch(MotionEvent event) { }
            public void onDoubleTap(MotionEvent event) { }
            public void onSelectionChanged() { calls.add("selection"); }
            public void onLayersCreated(int w, int h) { calls.add("layers " + w + "x" + h); }
            public void onLoadComplete() { calls.add("loaded " + view.getCurPage()); }
            public void onPageSwitchStart(int origin, int dest) { }
            public void onPageSwitchFailed(int origin, int dest) { calls.add("moved"); }
            public void onPageColorChanged(int color) { }
            public boolean canDrawOnPage(int pageNum) { return true; }
            public int getBackgroundColor() { return Color.WHITE; }
            public boolean onPenDown(int page, float x, float y, float pressure) { return true; }
            public boolean onPenMove(int page, float x, float y, float pressure) { return true; }
        });
        // Page 0 exists before the first layout, and the layer size reported through
        // onLayersCreated is checked in the first test.
        view.appendPage(0);
        view.measure(400, 300);
        view.layout(0, 0, 400, 300);
        // Drains whatever layout and the first page queued before any test begins.
        settle();
    }

    /**
     * The draw thread is idled first and then the main looper, so a result the draw thread posts
     * to the main looper is delivered in the same call.
     */
    private void settle() {
        shadowOf(view.drawThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time, event time and metaState are all 0, so no time passes between events.
     * dispatchTouchEvent sends each event through the view's own touch routing.
     */
    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Sends the smallest stroke: down at (x, y), then one move and an up at (x+10, y+10). For
     * example, stroke(50, 60) ends at (60, 70).
     */
    private void stroke(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(MotionEvent.ACTION_UP, x + 10, y + 10);
        settle();
    }

    /**
     * Reads the private canvas field declared on BitmapCanvas by reflection and returns its
     * shadow. field.get throws IllegalArgumentException unless the layer is a BitmapCanvas.
     */
    private static ShadowLegacyCanvas canvasOf(DrawLayer layer) throws Exception {
        Field field = BitmapCanvas.class.getDeclaredField("canvas");
        field.setAccessible(true);
        return Shadow.extract(field.get(layer));
    }

    /** What the layer's bitmap had drawn into it last (legacy graphics describe bitmaps). */
    private static String lastDrawn(Bitmap bitmap) {
        // The last line of the description is the latest thing put into the bitmap, and tests look
        // for a file path in it.
        String[] lines = shadowOf(bitmap).getDescription().split("\n");
        return lines[lines.length - 1];
    }

    @Test
    public void strokeByTouchLandsOnTheCurrentPageInTheChosenColour() throws Exception {
        // onLayersCreated ran during the layout in setUp and reported the board size.
        assertTrue(calls.contains("layers 400x300"));
        view.setPenColor(Color.RED);
        view.setPenWidth(3f);
        stroke(50, 60);

        ShadowLegacyCanvas canvas = canvasOf(view.pointLayer);
        // More than one circle shows that the move was drawn as well as the down.
        assertTrue(canvas.getCirclePaintHistoryCount() > 1);
        // The first circle sits at the down point (50, 60) and uses the red set before the stroke.
        ShadowCanvas.CirclePaintHistoryEvent first = canvas.getDrawnCircle(0);
        assertEquals(50f, first.centerX, 0.01f);
        assertEquals(60f, first.centerY, 0.01f);
        assertEquals(Color.RED, first.paint.getColor());
        assertTrue(view.pages.get(0).isDirty());

        // a recycled layer draws nothing
        view.pointLayer.recycle();
        // Drawing the whole board with a recycled point layer must not throw, and
        // getPointLayerBitmap then gives null.
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertNull(view.getPointLayerBitmap());
    }

    @Test
    public void addSwitchAndDeletePageKeepEachPagesContent() throws Exception {
        stroke(50, 60);
        // Switching to index 1 while only page 0 exists adds a page, as the count of 2 shows. The
        // page being left is saved as page_point_content_0.png.
        assertTrue(view.switchPage(1));
        settle();
        assertEquals(2, view.getPageSize());
        assertEquals(1, view.getCurPage());
        File page0 = new File(view.pages.get(0).getImagePath());
        assertEquals("page_point_content_0.png", page0.getName());
        assertTrue(page0.isFile());

        stroke(100, 100);
        assertTrue(view.switchPage(0));
        settle();
        assertEquals(0, view.getCurPage());
        // Switching back loads page 0's saved file into the point layer. Its path shows in the
        // bitmap's last description line, and onLoadComplete reports page 0.
        assertTrue(lastDrawn(view.getPointLayerBitmap()).contains(page0.getAbsolutePath()));
        // Page 1 was saved when it was left, and its length is kept to compare after the rename.
        long page1Length = new File(view.pages.get(1).getImagePath()).length();
        assertTrue(page1Length > 0);
        assertTrue(calls.contains("loaded 0"));

        // Deleting current page 0 leaves one page and keeps the current index at 0.
        assertTrue(view.deletePage(0));
        settle();
        assertEquals(1, view.getPageSize());
        assertEquals(0, view.getCurPage());
        // the second page moved into the first place, its saved layer renamed with it
        assertEquals(page0.getAbsolutePath(), view.pages.get(0).getImagePath());
        // Page 0's file now holds page 1's bytes, so its length equals page1Length.
        assertEquals(page1Length, page0.length());
        assertFalse(new File(view.imageCacheDir, "page_point_content_1.png").exists());
        assertTrue(lastDrawn(view.getPointLayerBitmap()).contains(page0.getAbsolutePath()));
        // With one page left, deletePage(0) returns false.
        assertFalse(view.deletePage(0));
    }

    @Test
    public void imageInsertedSelectedRotatedLockedAndDeleted() throws Exception {
        // Writes a 200x100 PNG into the board's image cache directory. mkdirs is needed because
        // that directory may not exist yet.
        File photo = new File(view.getImageCacheDir(), "photo.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The picture is placed centred on the 400x300 board: left (400-200)/2=100 and top
        // (300-100)/2=100, which gives bounds 100,100,300,200.
        assertTrue(view.loadLayer(photo.getAbsolutePath()));
        settle();
        // After loading, the focused index is the new item's slot in page 0's item list.
        int index = view.getCurFocusImageIndex();
        DrawItem item = view.pages.get(0).getItems().get(index);
        assertEquals(new Rect(100, 100, 300, 200), item.getBounds());
        assertTrue(lastDrawn(view.getImageLayerBitmap()).contains(photo.getAbsolutePath()));

        // image mode: a touch on the picture selects it, a move drags it
        view.setImageAction();
        view.setPenColor(Color.RED);
        // The down at (150,150) falls inside the picture and selects it. The move of (+20,+10)
        // drags the bounds to 120,110,320,210.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 170, 160);
        touch(MotionEvent.ACTION_UP, 170, 160);
        settle();
        assertTrue(calls.contains("selection"));
        assertEquals(new Rect(120, 110, 320, 210), item.getBounds());

        // A 90 degree turn about the centre (220,160) swaps the width and height. The picture is
        // now 100 wide and 200 high, giving bounds 170,60,270,260.
        assertTrue(view.rotateCurImage(90));
        settle();
        assertEquals(new Rect(170, 60, 270, 260), item.getBounds());
        assertEquals(90f, item.getRotation(), 0f);

        assertTrue(view.setCurImageLockState(true));
        assertTrue(view.getCurImageLockState());
        // The down at (200,150) lies on the locked picture, yet the drag must leave its bounds as
        // they were after the rotation.
        touch(MotionEvent.ACTION_DOWN, 200, 150);
        touch(MotionEvent.ACTION_MOVE, 240, 150);
        settle();
        assertEquals(new Rect(170, 60, 270, 260), item.getBounds());

        // Deleting leaves null in the item's slot, so other items keep their indices, and focus
        // drops to -1. A second delete of the same index returns false.
        assertTrue(view.deleteImage(index));
        settle();
        assertNull(view.pages.get(0).getItems().get(index));
        assertEquals(-1, view.getCurFocusImageIndex());
        assertFalse(view.deleteImage(index));
    }
}
