/*
 * Runs on the picker's UI thread and turns the background tasks' empty messages into UI work. It
 * shows or hides the wait box, toasts search errors and refreshes the folder dialog. On load-done
 * it shows the selected folder's name and image count and refreshes the grid. A no-images message
 * makes the title area unclickable, shows a toast, then posts the finish message, so the activity
 * closes on a later turn of the loop.
 */
package com.bellatro.wk.record;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellatro.wk.record.b.AlbumDir;

class SelectImageHandler extends Handler {
    final SelectImageActivity activity;

    SelectImageHandler(final SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SelectImageActivity.msgFinish: // 关闭页面
                activity.finish();
                break;

            case SelectImageActivity.msgLoadDone: // 加载完成
                if (activity.waitDialog != null && activity.waitDialog.isShowing())
                    activity.waitDialog.dismiss();

                String dirName = null;
                // The title uses the dialog's selected folder; MediaScanTask sends load-done only
                // after checking that a selection exists.
                AlbumDir dir = activity.folderDialog.getSelected();
                dirName = dir.getName();
                // A null or empty name is shown as "unknow".
                if (dirName == null || TextUtils.isEmpty(dirName))
                    dirName = "unknow";

                activity.directoryText.setText(dirName);
                int count = dir.getCount();
                String unitTag = activity.getResources().getString(R.string.wk_record_picture_unit_tag);
                // The count and the unit string are joined with no space between them.
                activity.countText.setText(count + unitTag);
                if (activity.waitDialog != null && activity.waitDialog.isShowing())
                    activity.waitDialog.dismiss();

                activity.imageAdapter.refresh();
                System.gc();
                System.runFinalization();
                break;

            case SelectImageActivity.msgNoImages: // 没有找到图片
                activity.messageContainer.setClickable(false);
                Toast.makeText(activity, R.string.wk_record_images_undetect_notice, Toast.LENGTH_SHORT).show();
                // A zero delay still queues msgFinish behind the current message, so the toast is
                // shown before finish runs.
                sendEmptyMessageDelayed(SelectImageActivity.msgFinish, 0);
                break;

            case SelectImageActivity.msgShowWait: // 显示等待框
                if (activity.waitDialog != null && !activity.waitDialog.isShowing())
                    activity.waitDialog.show();
                break;

            case SelectImageActivity.msgHideWait: // 隐藏等待框
                if (activity.waitDialog != null && activity.waitDialog.isShowing())
                    activity.waitDialog.dismiss();
                break;

            case SelectImageActivity.msgSearchError: // 搜索出错
                Toast.makeText(activity, activity.getResources().getString(R.string.wk_record_picture_search_error_notice), Toast.LENGTH_SHORT).show();
                break;

            case SelectImageActivity.msgRefreshFolders: // 刷新相册列表
                activity.folderDialog.refresh();
                break;
        }
    }
}
