/*
 * Moves the view to another page. It records both pages' background colors, saves the current
 * point layer to a PNG when the page is dirty, and recycles bitmaps. It then either appends a page
 * or loads the target's saved image. Each outcome is reported by posting a notifier to the
 * handler, and the notifiers read the color fields when they run, not when they are posted.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.text.TextUtils;

import java.io.File;

class PageSwitchTask implements Runnable {
    final WKRecordDrawView view;
    final int targetPage;

    PageSwitchTask(WKRecordDrawView v, int targetPage) {
        view = v;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        view.targetBgColor = ColorPalette.defaultColor;
        view.currentBgColor = ColorPalette.defaultColor;

        // view.currentPage must be a valid index; a target past the end leaves desPage null and
        // the default color in place.
        Page currentPage = view.pages.get(view.currentPage);
        Page desPage = null;
        if (targetPage < view.pages.size()) {
            desPage = view.pages.get(targetPage);
        }

        if (desPage!=null){
            view.targetBgColor = desPage.getBackgroundColor();
        }

        if (currentPage != null){
            view.currentBgColor = currentPage.getBackgroundColor();
        }

        boolean isDirty = false;
        if (currentPage!=null){
            isDirty = currentPage.isDirty();
        }

        // Without a layer, nothing is saved or switched; ReloadNotifier reports the current color
        // twice.
        if (view.pointLayer == null) {
            if (view.actionListener != null && view.handler != null){
                view.handler.post(new ReloadNotifier(this));
            }
            return;
        }
        if (view.actionListener != null && view.handler != null){
            view.handler.post(new PageSwitchNotifier(this));
        }
        if (isDirty) {
            // Page 2 saves to imageCacheDir/page_point_content_2.png, one file per page index.
            String imagePath =  view.imageCacheDir + File.separator + "page_point_content_" + view.currentPage + ".png";
            if (!RecordImageUtils.savePng(view.pointLayer.getBitmap(), imagePath, 100)){
                if (view.actionListener != null && view.handler != null){
                    view.handler.post(new PageRevertNotifier(this));
                }
                // Returning before recycleBitmaps keeps the current page and its layer as they
                // were.
                return;
            }
            if (currentPage != null){
               currentPage.setImagePath(imagePath);
            }
        }

        view.recycleBitmaps();
        // A target equal to the page count appends a page; view.currentPage is not changed on this
        // path.
        if (targetPage == view.pages.size()) {
            view.appendPage(targetPage);
            if (view.actionListener != null && view.handler != null){
                view.handler.post(new PageSavedNotifier(this));
            }
            return;
        }

        view.currentPage = targetPage;
        currentPage = view.pages.get(view.currentPage);
        String imagePath = null;
        if (currentPage != null){
            imagePath = currentPage.getImagePath();
        }

        // Clearing first leaves a blank layer when the target has no saved image or the image
        // fails to decode.
        view.pointLayer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = RecordImageUtils.decodeSampledBitmap(imagePath);
            if (bitmap != null) {
                view.pointLayer.drawBitmap(bitmap, new Matrix(), null);
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        if (view.actionListener != null && view.handler != null){
            view.handler.post(new PageLoadedNotifier(this));
        }
        view.clearSelection();
        view.loadPageBitmaps();

        if (view.drawThread != null){
            view.drawThread.setDrawEnabled(true);
            view.drawThread.requestDraw();
        }
    }
}
