/*
 * Replaces the view's point layer with an image from a path, then resets the selection, reloads
 * the page bitmaps and restarts drawing. The completion notice is posted before the selection and
 * page bitmaps are reset.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.text.TextUtils;

class LoadImageTask implements Runnable {
    final WKRecordDrawView view;
    final String path;

    LoadImageTask(WKRecordDrawView view, String imagePath) {
        this.view = view;
        this.path = imagePath;
    }

    @Override
    public void run() {

        if (view.pointLayer != null){
            // SRC mode replaces every pixel with transparent, so an empty or failed path leaves a
            // blank layer.
            view.pointLayer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            if (path != null && !TextUtils.isEmpty(path)) {
                Bitmap bitmap = RecordImageUtils.decodeSampledBitmap(path);
                if (bitmap != null) {
                    view.pointLayer.drawBitmap(bitmap, new Matrix(), null);
                    // Its pixels are already drawn into the layer, so the decoded copy is
                    // released.
                    if (!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }

        if (view.actionListener != null && view.handler != null){
            view.handler.post(new LoadCompletedNotifier(this));
        }

        //清除选中
        view.clearSelection();
        //重新加载数据
        view.loadPageBitmaps();
        if (view.drawThread != null){
            view.drawThread.setDrawEnabled(true);
            view.drawThread.requestDraw();
        }
    }

}
