/*
 * A lesson-recording board that keeps two bitmap layers of the view's size, pictures below and ink
 * above, and draws them over the listener's background colour. Touches and Bluetooth pen calls
 * become TouchTasks run on DrawThread. In pen and eraser mode the points pass through
 * StrokeSmoother, whose onPointReady draws them with a variable-width brush; in picture and drag
 * mode they select and move the focused picture. itemBitmaps caches the current page's decoded
 * pictures and is also the lock that guards items, bounds and the picture layer. Listener
 * callbacks are posted to the main looper.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bellatro.wk.draw.stroke.BitmapCanvas;
import com.bellatro.wk.draw.stroke.DrawLayer;
import com.bellatro.wk.draw.stroke.StrokePoint;
import com.bellatro.wk.draw.stroke.StrokeSmoother;
import com.bellatro.wk.draw.stroke.brush.VariableWidthBrush;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 录课画板：图片图层在下，笔迹图层在上，背景色取自监听器。笔迹、翻页和图层的改动都在 drawThread 上执行，
 * 通知经 handler 回到主线程。
 */
public class WKRecordDrawView extends View implements RecordViewController, StrokeSmoother.StrokeListener {

    /**
     * 动作类型：0 图片，1 画笔，2 橡皮擦，3 拖动
     */
    private int actionType = 1;
    /**
     * Stroke width in view pixels. The eraser uses four times this, and the hover ring's radius
     * adds 2 to it.
     */
    private float penWidth = 2.0f;
    /**
     * When false, onDraw paints only the background.
     */
    private boolean layerVisible = true;

    DrawThread drawThread;
    /**
     * Main-looper handler, so listener callbacks run on the UI thread even when the draw thread
     * triggers them.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    RecordActionListener actionListener;

    List<Page> pages = new ArrayList<>();
    int currentPage = 0;
    /**
     * Both layers stay null until the first non-zero size; many methods test pointLayer for
     * readiness.
     */
    DrawLayer pointLayer;
    DrawLayer imageLayer;
    int targetBgColor = ColorPalette.defaultColor;
    int currentBgColor = ColorPalette.defaultColor;
    String imageCacheDir;

    /**
     * 0 拖动选中的图片，-1 无
     */
    int gestureMode = -1;
    /**
     * Volatile because onDraw reads it on the main thread while the draw thread and the picture
     * calls change it.
     */
    volatile DrawItem focusImage;
    /**
     * Key of the focused picture in the page's items, or -1.
     */
    int focusIndex = -1;
    /**
     * Last pointer position of a drag; every move shifts the picture and this point by the same
     * whole-pixel offset.
     */
    PointF penPoint = new PointF();
    /**
     * Hover position of the Bluetooth pen, drawn as a ring.
     */
    private PointF cursor;

    /**
     * 当前页图片的位图，键与页面 items 相同
     */
    private final SparseArray<Bitmap> itemBitmaps = new SparseArray<>();
    /**
     * Locked pictures can still be selected, but they are not dragged or scaled.
     */
    private final Set<DrawItem> lockedImages = new HashSet<>();

    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StrokeSmoother smoother = new StrokeSmoother(3, 0.5f, 0.5f, this);
    private final VariableWidthBrush brush = new VariableWidthBrush();
    private GestureDetector gestureDetector;

    /**
     * Shared task queued on the draw thread after picture edits made from other threads.
     */
    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            renderImages();
        }
    };

    public WKRecordDrawView(Context context) {
        this(context, null);
    }

    public WKRecordDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WKRecordDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        penPaint.setColor(Color.parseColor("#323232"));
        // CLEAR makes eraser strokes cut transparent holes in the ink layer, so pictures and
        // background show through.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.parseColor("#07a2ef"));
        // Falls back to the internal cache when there is no external cache dir; page layer files
        // go in a wk_record folder under it.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        imageCacheDir = cache.getAbsolutePath() + File.separator + "wk_record";
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onDoubleTap(e);
                }
                return true;
            }
        });
        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layers are made once, at the first non-zero size; later size changes keep the first
        // bitmaps.
        if (pointLayer == null && w > 0 && h > 0) {
            imageLayer = new BitmapCanvas(w, h, Bitmap.Config.ARGB_8888);
            pointLayer = new BitmapCanvas(w, h, Bitmap.Config.ARGB_8888);
            // If no listener is set yet, setWKRecordActionListener sends this call later.
            notifyLayers();
        }
    }

    private void notifyLayers() {
        final int w = getWidth(), h = getHeight();
        if (actionListener != null && pointLayer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actionListener.onLayersCreated(w, h);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quit drops any tasks still queued.
        drawThread.quit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(actionListener != null ? actionListener.getBackgroundColor() : ColorPalette.defaultColor);
        if (pointLayer == null || !layerVisible) {
            return;
        }
        // Pictures first, then ink, so strokes cover inserted images.
        imageLayer.draw(canvas, 0, 0, null, false);
        pointLayer.draw(canvas, 0, 0, null, false);
        DrawItem focus = focusImage;
        if (focus != null && focus.getBounds() != null) {
            canvas.drawRect(focus.getBounds(), framePaint);
        }
        if (cursor != null) {
            canvas.drawCircle(cursor.x, cursor.y, penWidth + 2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (actionListener != null) {
            actionListener.onStrokeTouch(event);
        }
        gestureDetector.onTouchEvent(event);
        // The listener and the double-tap detector see every event even on a page the listener
        // blocks; only drawing stops here.
        if (!canDrawOnPage(currentPage)) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        // The listener can veto a down or a move, and a vetoed event never reaches the draw
        // thread.
        if (action == MotionEvent.ACTION_DOWN && actionListener != null
                && !actionListener.onPenDown(currentPage, x, y, event.getPressure())) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && actionListener != null
                && !actionListener.onPenMove(currentPage, x, y, event.getPressure())) {
            return true;
        }
        // A cancelled gesture finishes like a lift, so the stroke is flushed and any drag ends.
        if (action == MotionEvent.ACTION_CANCEL) {
            action = MotionEvent.ACTION_UP;
        }
        // Other actions are dropped, and the coordinates are always those of the first pointer.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            drawThread.post(new TouchTask(action, x, y));
        }
        return true;
    }

    /**
     * 一个触点：画笔和橡皮擦画笔迹，图片和拖动模式选中并移动图片
     */
    private class TouchTask implements Runnable {
        final int action;
        final float x, y;

        TouchTask(int action, float x, float y) {
            this.action = action;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            if (actionType == 1 || actionType == 2) {
                float width = actionType == 2 ? penWidth * 4 : penWidth;
                if (action == MotionEvent.ACTION_UP) {
                    // flush pushes out the points the smoother still holds; resetting the brush
                    // keeps the next stroke from joining this one.
                    smoother.flush();
                    brush.reset();
                    return;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    brush.reset();
                }
                // Pressure is fixed at 1, and the first point of a stroke is tagged differently
                // from the points after it.
                smoother.addPoint(new StrokePoint(x, y, 1f, width, SystemClock.uptimeMillis(),
                        action == MotionEvent.ACTION_DOWN ? 2 : 1));
            } else if (action == MotionEvent.ACTION_DOWN) {
                // In picture or drag mode, a down runs the hit test directly on this thread to
                // pick a picture.
                new HitTestTask(WKRecordDrawView.this, x, y).run();
            } else if (action == MotionEvent.ACTION_MOVE) {
                DrawItem focus = focusImage;
                // Only a drag that the hit test started moves the focus, and never a locked
                // picture.
                if (gestureMode == 0 && focus != null && !lockedImages.contains(focus)) {
                    // Offsets are truncated to whole pixels, and penPoint moves by the same
                    // amount, so fractions carry over to the next move: a move from 10.0 to 12.7
                    // shifts 2 and leaves penPoint at 12.0.
                    int dx = (int) (x - penPoint.x), dy = (int) (y - penPoint.y);
                    // Bounds change under the lock, so renderImages never reads a half-moved Rect.
                    synchronized (itemBitmaps) {
                        focus.getBounds().offset(dx, dy);
                    }
                    penPoint.offset(dx, dy);
                    renderImages();
                }
            } else {
                gestureMode = -1;
            }
        }
    }

    @Override
    public void onPointReady(StrokePoint point) {
        // Points that arrive before the layers or the first page exist are dropped.
        if (pointLayer == null || pages.isEmpty()) {
            return;
        }
        brush.drawStroke(pointLayer, point.x, point.y, point.width, actionType == 2 ? eraserPaint : penPaint);
        // Marks the page as inked; isPageBlank reads this.
        pages.get(currentPage).setDirty(true);
        drawThread.requestDraw();
    }

    /**
     * 重画图片图层
     */
    void renderImages() {
        // Held for the whole redraw, so items and bitmaps cannot change or be recycled midway.
        synchronized (itemBitmaps) {
            if (imageLayer == null || pages.isEmpty()) {
                return;
            }
            // Transparent with SRC wipes colour and alpha alike.
            imageLayer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            SparseArray<DrawItem> items = pages.get(currentPage).getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                DrawItem item = items.valueAt(i);
                // An item whose file failed to decode has no bitmap and is skipped.
                Bitmap bitmap = itemBitmaps.get(items.keyAt(i));
                if (item != null && item.isVisible() && item.getBounds() != null && bitmap != null) {
                    imageLayer.drawBitmap(bitmap, itemMatrix(item, bitmap), null);
                }
            }
        }
        drawThread.requestDraw();
    }

    /**
     * 位图按 rotation 度旋转后缩放到 bounds
     */
    private Matrix itemMatrix(DrawItem item, Bitmap bitmap) {
        // Rotates about the bitmap's centre, moves the rotated box to the origin and scales it
        // into the bounds. A 200x100 bitmap turned 90 degrees gives a 100x200 box; for 50x100
        // bounds at (10,20) the scale is 0.5 and the image starts at (10,20).
        Matrix m = new Matrix();
        m.setRotate(item.getRotation(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(r);
        Rect b = item.getBounds();
        m.postTranslate(-r.left, -r.top);
        m.postScale(b.width() / r.width(), b.height() / r.height());
        m.postTranslate(b.left, b.top);
        return m;
    }

    /**
     * 按页面 items 解码当前页的图片
     */
    void loadPageBitmaps() {
        synchronized (itemBitmaps) {
            SparseArray<DrawItem> items = pages.isEmpty() ? null : pages.get(currentPage).getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                // Decoding runs under the lock, so picture edits wait for it. An existing entry is
                // replaced only when the new decode succeeds.
                Bitmap bitmap = RecordImageUtils.decodeSampledBitmap(items.valueAt(i).getPath());
                if (bitmap != null) {
                    itemBitmaps.put(items.keyAt(i), bitmap);
                }
            }
        }
        renderImages();
    }

    void recycleBitmaps() {
        synchronized (itemBitmaps) {
            for (int i = 0; i < itemBitmaps.size(); i++) {
                // Every cached bitmap is recycled, so none may be drawn after this call.
                itemBitmaps.valueAt(i).recycle();
            }
            itemBitmaps.clear();
        }
    }

    void clearSelection() {
        focusImage = null;
        focusIndex = -1;
        gestureMode = -1;
    }

    private String pageImagePath(int pageIndex) {
        // The name depends on the index alone, so deletePage must rename the files of later pages.
        return imageCacheDir + File.separator + "page_point_content_" + pageIndex + ".png";
    }

    /**
     * 在末尾添加第 pageIndex 页并显示空白页
     */
    @Override
    public boolean appendPage(int pageIndex) {
        // Only the next index is accepted; with 3 pages only 3 works, which keeps indexes
        // contiguous.
        if (pageIndex != pages.size()) {
            return false;
        }
        pages.add(new Page());
        currentPage = pageIndex;
        clearSelection();
        if (pointLayer != null) {
            pointLayer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        }
        renderImages();
        // switchPage pauses drawing, so it is enabled again here.
        drawThread.setDrawEnabled(true);
        drawThread.requestDraw();
        return true;
    }

    @Override
    public void resetPages() {
        clearSelection();
        // Bitmaps are recycled and each page's saved layer file is deleted before the list is
        // cleared.
        recycleBitmaps();
        for (Page page : pages) {
            if (page.getImagePath() != null) {
                new File(page.getImagePath()).delete();
            }
        }
        pages.clear();
        lockedImages.clear();
        currentPage = 0;
    }

    @Override
    public boolean switchPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex > pages.size() || pageIndex == currentPage) {
            return false;
        }
        // requestDraw does nothing from here until drawing is enabled again.
        drawThread.setDrawEnabled(false);
        drawThread.post(new PageSwitchTask(this, pageIndex));
        return true;
    }

    @Override
    public boolean deletePage(int pageIndex) {
        // The last remaining page cannot be deleted.
        if (pageIndex < 0 || pageIndex >= pages.size() || pages.size() <= 1) {
            return false;
        }
        Page removed = pages.remove(pageIndex);
        if (removed.getImagePath() != null) {
            new File(removed.getImagePath()).delete();
        }
        // saved layers are named by page index: the later ones move down one place
        for (int i = pageIndex; i < pages.size(); i++) {
            Page page = pages.get(i);
            File dest = new File(pageImagePath(i));
            // If the rename fails, the page keeps its old path.
            if (page.getImagePath() != null && new File(page.getImagePath()).renameTo(dest)) {
                page.setImagePath(dest.getAbsolutePath());
            }
        }
        boolean reload = pageIndex == currentPage;
        // Deleting an earlier page shifts the index down. With pages 0..3 and page 3 current,
        // deleting 3 leaves page 2 current and reloads it.
        if (pageIndex < currentPage || currentPage >= pages.size()) {
            currentPage--;
        }
        if (reload) {
            // The page now shown sends its colour to the listener, and its saved ink is loaded on
            // the draw thread.
            final Page page = pages.get(currentPage);
            if (actionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onPageColorChanged(page.getBackgroundColor());
                    }
                });
            }
            drawThread.post(new LoadImageTask(this, page.getImagePath()));
        }
        return true;
    }

    @Override
    public boolean loadLayer(String path) {
        if (pages.isEmpty() || imageLayer == null) {
            return false;
        }
        Bitmap bitmap = RecordImageUtils.decodeSampledBitmap(path);
        if (bitmap == null) {
            return false;
        }
        DrawItem item = new DrawItem();
        synchronized (itemBitmaps) {
            SparseArray<DrawItem> items = pages.get(currentPage).getItems();
            // SparseArray keys are sorted, so this is one past the highest key.
            int key = items.size() == 0 ? 0 : items.keyAt(items.size() - 1) + 1;
            // 居中，最多占画板的一半
            float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
            // A 1600x900 image on a 1000x800 board gives scale min(1, 0.3125, 0.444) = 0.3125, so
            // it is shown at 500x281, centred.
            int w = (int) (bitmap.getWidth() * scale), h = (int) (bitmap.getHeight() * scale);
            item.setKey(key);
            item.setPath(path);
            item.setVisible(true);
            item.setOpacity(1f);
            item.setPoint(getWidth() / 2f, getHeight() / 2f);
            item.setBounds((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            items.put(key, item);
            itemBitmaps.put(key, bitmap);
            // The new picture becomes the selection.
            focusImage = item;
            focusIndex = key;
        }
        drawThread.post(renderTask);
        if (actionListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actionListener.onSelectionChanged();
                }
            });
        }
        return true;
    }

    @Override
    public boolean rotateCurImage(int degrees) {
        DrawItem focus = focusImage;
        if (focus == null || focus.getBounds() == null) {
            return false;
        }
        synchronized (itemBitmaps) {
            Rect b = focus.getBounds();
            // Width and height swap around the same centre: 100x40 bounds at (0,0) become 40x100
            // from (30,-30). The rotation is kept modulo 360.
            int w = b.height(), h = b.width();
            b.set(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() - w / 2 + w, b.centerY() - h / 2 + h);
            focus.setRotation((focus.getRotation() + degrees) % 360);
        }
        drawThread.post(renderTask);
        return true;
    }

    @Override
    public boolean deleteImage(int index) {
        synchronized (itemBitmaps) {
            SparseArray<DrawItem> items = pages.isEmpty() ? null : pages.get(currentPage).getItems();
            if (items == null || items.get(index) == null) {
                return false;
            }
            // The lock mark goes with the picture, and the bitmap is recycled only after it leaves
            // the cache.
            lockedImages.remove(items.get(index));
            items.remove(index);
            Bitmap bitmap = itemBitmaps.get(index);
            itemBitmaps.remove(index);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (focusIndex == index) {
                clearSelection();
            }
        }
        drawThread.post(renderTask);
        return true;
    }

    @Override
    public boolean setCurImageLockState(boolean locked) {
        DrawItem focus = focusImage;
        if (focus == null) {
            return false;
        }
        if (locked) {
            lockedImages.add(focus);
        } else {
            lockedImages.remove(focus);
        }
        return true;
    }

    @Override
    public boolean getCurImageLockState() {
        DrawItem focus = focusImage;
        return focus != null && lockedImages.contains(focus);
    }

    @Override
    public int getCurFocusImageIndex() {
        return focusIndex;
    }

    /**
     * 蓝牙笔：按下、移动、抬起、悬停，坐标已换算到画板
     */
    @Override
    public boolean penDown(float x, float y, float pressure) {
        // Pen contact hides the hover ring.
        cursor = null;
        drawThread.post(new TouchTask(MotionEvent.ACTION_DOWN, x, y));
        return true;
    }

    @Override
    public boolean penMove(float x, float y, float lastPressure, float pressure) {
        drawThread.post(new TouchTask(MotionEvent.ACTION_MOVE, x, y));
        return true;
    }

    @Override
    public boolean penUp() {
        // TouchTask ignores the position on a lift.
        drawThread.post(new TouchTask(MotionEvent.ACTION_UP, 0, 0));
        return pointLayer != null;
    }

    @Override
    public void setCursorPosition(float x, float y) {
        // The ring appears on the next onDraw; while drawing is paused no redraw is requested.
        cursor = new PointF(x, y);
        drawThread.requestDraw();
    }

    /**
     * 画笔颜色
     */
    @Override
    public boolean setPenColor(int color) {
        penPaint.setColor(color);
        return true;
    }

    @Override
    public void setPageColor(int color) {
        if (!pages.isEmpty()) {
            pages.get(currentPage).setBackgroundColor(color);
        }
    }

    @Override
    public void setPenWidth(float width) {
        penWidth = width;
    }

    @Override
    public void setPenAction() {
        actionType = 1;
    }

    @Override
    public void setEraserAction() {
        actionType = 2;
    }

    @Override
    public void setDragAction() {
        actionType = 3;
    }

    @Override
    public void setImageAction() {
        actionType = 0;
    }

    @Override
    public void resetRecordAction() {
        actionType = 1;
    }

    @Override
    public int getRecordActionType() {
        return actionType;
    }

    @Override
    public void refresh() {
        drawThread.requestDraw();
    }

    @Override
    public void redrawCurrentPage() {
        drawThread.requestDraw();
    }

    @Override
    public boolean canInsertImage() {
        return imageLayer != null && !pages.isEmpty();
    }

    @Override
    public boolean canAddPage() {
        return pointLayer != null;
    }

    @Override
    public boolean isDrawThreadAlive() {
        return drawThread.isAlive();
    }

    @Override
    public boolean hasLayers() {
        return pointLayer != null;
    }

    @Override
    public boolean isDrawPaused() {
        return !drawThread.drawEnabled;
    }

    @Override
    public boolean canUseLayer(int curPage) {
        return curPage == currentPage && imageLayer != null;
    }

    @Override
    public boolean canDrawOnPage(int pageNum) {
        return actionListener == null || actionListener.canDrawOnPage(pageNum);
    }

    @Override
    public boolean canScale(float num) {
        return num > 0 && focusImage != null && !getCurImageLockState();
    }

    @Override
    public boolean isPageBlank(int pageIndex) {
        // Out-of-range indexes count as blank, and so does a page with no ink and no pictures.
        return pageIndex < 0 || pageIndex >= pages.size()
                || !pages.get(pageIndex).isDirty() && pages.get(pageIndex).getItems().size() == 0;
    }

    @Override
    public boolean hasPageContent() {
        return !isPageBlank(currentPage);
    }

    @Override
    public boolean isPageLocked(int pageIndex) {
        return !canDrawOnPage(pageIndex);
    }

    @Override
    public boolean isLayerEmpty() {
        return pointLayer == null;
    }

    @Override
    public boolean setLayerVisible(boolean visible) {
        layerVisible = visible;
        // Queued behind any pending strokes on the draw thread.
        drawThread.post(new HideLayerTask(this));
        return true;
    }

    @Override
    public boolean isLayerShown(int pageIndex) {
        return layerVisible && pageIndex == currentPage;
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    @Override
    public void setWKRecordActionListener(RecordActionListener listener) {
        actionListener = listener;
        // A listener set after the layers already exist still gets onLayersCreated.
        notifyLayers();
    }

    @Override
    public String getImageCacheDir() {
        return imageCacheDir;
    }

    @Override
    public Bitmap getPointLayerBitmap() {
        return pointLayer == null ? null : pointLayer.getBitmap();
    }

    @Override
    public Bitmap getImageLayerBitmap() {
        return imageLayer == null ? null : imageLayer.getBitmap();
    }

    @Override
    public int getCurPage() {
        return currentPage;
    }

    @Override
    public int getPageSize() {
        return pages.size();
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    /**
     * 执行画板任务的线程；requestDraw 请求重绘，翻页时暂停
     */
    class DrawThread extends HandlerThread {
        private Handler taskHandler;
        volatile boolean drawEnabled = true;

        DrawThread() {
            super("WKRecordDrawThread");
        }

        /**
         * Synchronized so the lazily made handler is created once; getLooper blocks until the
         * thread's looper is ready.
         */
        synchronized void post(Runnable task) {
            if (taskHandler == null) {
                taskHandler = new Handler(getLooper());
            }
            taskHandler.post(task);
        }

        void setDrawEnabled(boolean enabled) {
            drawEnabled = enabled;
        }

        void requestDraw() {
            if (drawEnabled) {
                // postInvalidate works from any thread and schedules onDraw on the main thread.
                postInvalidate();
            }
        }
    }
}
