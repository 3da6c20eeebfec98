/*
 * Handles one toolbar button, chosen by the index fixed at construction. A color button sets the
 * drawing page color and animates the background change, doing nothing if the color is unchanged.
 * An image button first needs enough memory and a drawing view that accepts another image. It then
 * switches the drawing to image mode, pauses an active recording, and launches the album picker
 * (request 1) or the camera (request 0) for the activity's result handling.
 */
package com.bellatro.wk.record;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Indexes 0–3 pick a page background color from bgColors, 4 opens the album picker, and 5 takes a camera
 * photo.
 */
class ToolbarClickListener implements View.OnClickListener {
    final WKBaseRecordActivity activity;
    final int index;

    ToolbarClickListener(final WKBaseRecordActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Every branch needs the drawing view, so a click before the view exists is ignored.
        if (activity.drawView == null) {
            return;
        }

        if (index < 4) { // 颜色
            // bgColors entries must be strings that Color.parseColor accepts; it throws on a
            // malformed one.
            int newColor = Color.parseColor(activity.bgColors[index]);
            // Clicking the color already in use does nothing, so the animation does not run again.
            if (activity.backgroundColor == newColor) {
                return;
            }
            activity.drawView.setPageColor(newColor);

            // Reported with the old color still in backgroundColor, which this handler does not
            // update.
            activity.animateBackgroundColor(activity.backgroundColor, newColor);
        } else {
            if (!activity.hasEnoughMemory()) { // 内存不够不能插入图片
                activity.showToast(R.string.wk_record_meimory_not_enough_siz_notice, Toast.LENGTH_SHORT);
                return;
            }

            if (!activity.drawView.canInsertImage()) {
                activity.showToast(R.string.wk_record_can_not_insert_image, Toast.LENGTH_SHORT);
                return;
            }

            // Any non-zero action becomes image mode (0); the menu icon is reset to actionIcons[3].
            if (activity.drawView.getRecordActionType() != 0) {
                activity.drawView.setImageAction();

                if (activity.actionMenu != null)
                    activity.actionMenu.setHintView(activity.actionIcons[3]);
            }

            // A running recording is paused before the other screen opens; one that is already
            // paused or not encoding is left as it is.
            if (activity.mp4Recorder != null && activity.mp4Recorder.isEncoding() && !activity.mp4Recorder.isPaused()) {
                activity.mp4Recorder.pause();
            }

            switch (index) {
                case 4:
                    Intent selectIntent = new Intent(activity, SelectImageActivity.class);
                    activity.startActivityForResult(selectIntent, 1);
                    break;

                case 5:
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    // The camera writes into the drawing view's image cache directory, which is
                    // created here if it is missing.
                    File cacheDir = new File(activity.drawView.getImageCacheDir());
                    if (!cacheDir.exists())
                        cacheDir.mkdirs();

                    // The file name is WK-CAMERA- plus the activity's timestamp format plus .jpg.
                    // It is stored in imageFilePath so the path is still known after the camera
                    // returns.
                    activity.imageFilePath = activity.drawView.getImageCacheDir() + File.separator + "WK-CAMERA-" + activity.timestampFormat.format(Calendar.getInstance().getTime()) + ".jpg";

                    File file = new File(activity.imageFilePath);
                    // A leftover file with the same name is removed first, for example one from an
                    // earlier shot with the same timestamp.
                    if (file.exists())
                        file.delete();

                    Uri uri = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, activity.imageFilePath);
                        uri = activity.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    activity.startActivityForResult(intent, 0);
                    break;
            }
        }
    }
}
