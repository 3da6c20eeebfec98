/*
 * Handles every click on the record screen by reading and writing the activity's fields directly;
 * the listener keeps no state of its own. Actions that need confirmation open the confirm popup
 * and set activity.statusCode. The popup's confirm button then acts on that code and resets it to
 * statusNone. A first if-chain handles the dialog, exit, background, colour and prompt buttons. A
 * second chain handles recording, paging and image buttons, and it is cut short when a recorder
 * exists on a device that can't record.
 */
package com.bellatro.wk.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class RecordClickListener implements View.OnClickListener {

    final WKBaseRecordActivity activity;

    RecordClickListener(final WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // While the save confirmation is up and no recording time is left (for example
        // maxRecordTime 600 and recordedTime 600 give 0), cancel does nothing, so the user can't
        // back out of that save. In every other case the popup closes and the pending action is
        // dropped.
        if (id == R.id.wk_record_confirm_dialog_cancle_btn) {
            if (activity.maxRecordTime - activity.recordedTime <= 0 && activity.statusCode == WKBaseRecordActivity.statusSave
                    ) return;
            activity.dismissConfirmPopup();
            activity.statusCode = WKBaseRecordActivity.statusNone;
        } else if (id == R.id.wk_record_confirm_dialog_confirm_btn) {
            activity.dismissConfirmPopup();
            switch (activity.statusCode) {
                case WKBaseRecordActivity.statusAddPage: {
                    // This code is set only by the next-page button, when the current page is the
                    // last one and canAddPage returned true. The view then switches one page past
                    // it.
                    int curPage = activity.drawView.getCurPage();
                    activity.drawView.switchPage(curPage + 1);
                    break;
                }
                case WKBaseRecordActivity.statusOpenBluetoothSettings: {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    activity.startActivity(intent);
                    break;
                }
                case WKBaseRecordActivity.statusEnableBluetooth: {
                    // Bluetooth is enabled only when an adapter exists and is currently off.
                    if (activity.bluetoothAdapter != null && !activity.bluetoothAdapter.isEnabled()) {
                        activity.bluetoothAdapter.enable();
                    }
                    break;
                }
                case WKBaseRecordActivity.statusSave:
                    // Confirming a save stops the encoder. When nothing is encoding, nothing
                    // happens.
                    if (activity.mp4Recorder != null && activity.mp4Recorder.isEncoding()) {
                        activity.mp4Recorder.stop();
                    }
                    break;
                case WKBaseRecordActivity.statusDeletePage:
                    // After a successful delete the counter shows the new current page, counted
                    // from 1, against the reduced total. For example, deleting one of 4 pages
                    // gives "n/3".
                    if (activity.drawView.deletePage(activity.drawView.getCurPage())) {
                        // 更新页面序号
                        int pageCount = activity.drawView.getPageSize();
                        int curPageIndex = activity.drawView.getCurPage() + 1;
                        if (activity.pageNumText != null)
                            activity.pageNumText.setText(curPageIndex + "/" + pageCount);
                        activity.hideImageToolbar();
                    } else {
                        activity.showToast(R.string.wk_record_delete_page_fail, Toast.LENGTH_LONG);
                    }
                    break;
                case WKBaseRecordActivity.statusExit: {
                    // The recorder's listener is detached before the recorded file is removed, so
                    // the discarded recording no longer reports to the activity. onReadyToRecord
                    // then resets the screen.
                    if (activity.mp4Recorder != null)
                        activity.mp4Recorder.setListener(null);
                    if (!TextUtils.isEmpty(activity.recordFilePath)) {
                        File file = new File(activity.recordFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    activity.onReadyToRecord();
                    break;
                }
                default:
                    break;
            }
            activity.statusCode = WKBaseRecordActivity.statusNone;
        } else if (id == R.id.wk_record_exit_btn) {
            // Only a running recording is paused before the back handling runs. An idle or already
            // paused recorder is left as it is.
            if (activity.mp4Recorder != null && activity.mp4Recorder.isEncoding()
                    && !activity.mp4Recorder.isPaused()) {
                activity.mp4Recorder.pause();
            }
            activity.onBackPressed();
        } else if (id == R.id.wk_record_select_bg_finish_btn) {
            // The loading dialog is dismissed only if it is showing. The redraw that follows makes
            // the chosen background visible.
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
            }
            if (activity.drawView != null)
                activity.drawView.refresh();
        } else if (id == R.id.wk_record_select_color_black_IV) {
            if (activity.blackSelectedIcon != null)
                activity.blackSelectedIcon.setImageResource(R.mipmap.wk_record_choose_image);
            if (activity.greenSelectedIcon != null)
                activity.greenSelectedIcon.setImageResource(android.R.color.transparent);
            if (activity.whiteSelectedIcon != null)
                activity.whiteSelectedIcon.setImageResource(android.R.color.transparent);
            activity.backgroundColor = Color.parseColor(activity.bgColors[0]);
            activity.selectPenColor(2);
        } else if (id == R.id.wk_record_select_color_green_IV) {
            if (activity.blackSelectedIcon != null)
                activity.blackSelectedIcon.setImageResource(android.R.color.transparent);
            if (activity.greenSelectedIcon != null)
                activity.greenSelectedIcon.setImageResource(R.mipmap.wk_record_choose_image);
            if (activity.whiteSelectedIcon != null)
                activity.whiteSelectedIcon.setImageResource(android.R.color.transparent);
            activity.backgroundColor = Color.parseColor(activity.bgColors[1]);
            activity.selectPenColor(2);
        } else if (id == R.id.wk_record_select_color_white_IV) {
            if (activity.blackSelectedIcon != null)
                activity.blackSelectedIcon.setImageResource(android.R.color.transparent);
            if (activity.greenSelectedIcon != null)
                activity.greenSelectedIcon.setImageResource(android.R.color.transparent);
            if (activity.whiteSelectedIcon != null)
                activity.whiteSelectedIcon.setImageResource(R.mipmap.wk_record_choose_image);
            activity.backgroundColor = Color.parseColor(activity.bgColors[2]);
            activity.selectPenColor(0);
        } else if (id == R.id.wk_record_record_warm_propmt_layout) {
            if (activity.warmPromptLayout != null)
                activity.warmPromptLayout.setVisibility(View.GONE);
            // Dismissing the prompt stores first_record = false in wk_record_spf. commit writes
            // the value synchronously on the calling thread.
            SharedPreferences sp = activity.getSharedPreferences("wk_record_spf", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_record", false);
            editor.commit();
        } else if (activity.mp4Recorder != null && !activity.recordSupported) {
            // The buttons above act without this check. Everything below is refused with a notice
            // when a recorder exists but the device can't record. A null recorder falls through.
            activity.showToast(R.string.wk_record_device_not_support_record_notice, Toast.LENGTH_SHORT);
            return;
        }
        // Every id is tested again here, including ids the first chain already handled; those
        // match nothing below. The pen-state button has no action.
        if (id == R.id.wk_record_pen_state_btn) {
        } else if (id == R.id.wk_record_start_record_btn) {
            // One button starts, pauses and resumes: an idle recorder starts a new recording, a
            // paused one resumes and a running one pauses. A missing recorder is ignored, and an
            // unprepared one only shows a notice.
            if (activity.mp4Recorder == null) {
                return;
            }
            if (!activity.mp4Recorder.isPrepared()) {
                activity.showToast(R.string.wk_record_recorder_not_prepare_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (activity.deletePageButton != null && activity.deletePageButton.getVisibility() == View.VISIBLE)
                activity.deletePageButton.setVisibility(View.GONE);
            // When getRecordActionType returns 0, the record action is reset, the image toolbar
            // hidden and the menu hint set to actionIcons[0] before the recorder state changes.
            if (activity.drawView != null && activity.drawView.getRecordActionType() == 0) {
                activity.drawView.resetRecordAction();

                activity.hideImageToolbar();
                if (activity.actionMenu != null)
                    activity.actionMenu.setHintView(activity.actionIcons[0]);
            }
            if (!activity.mp4Recorder.isEncoding()) {
                // 新启一个录制的话，跳到第一页
                if (activity.drawView != null && activity.drawView.getCurPage() != 0) {
                    activity.drawView.switchPage(0);
                }
                activity.mp4Recorder.start();
            } else if (activity.mp4Recorder.isPaused()) { // 暂停
                activity.mp4Recorder.resume();
            } else {
                activity.mp4Recorder.pause();
            }
        } else if (id == R.id.wk_record_save_btn) {
            // Save always shows the confirm popup with code 3. A running recording is paused while
            // the user decides; a paused, idle or missing recorder is left untouched.
            activity.showConfirmPopup();
            if (activity.noticeText != null)
                activity.noticeText.setText(R.string.wk_record_save_video_confirm_notice);
            if (activity.cancelButton != null) {
                if (activity.cancelButton.getVisibility() == View.GONE) {
                    activity.cancelButton.setVisibility(View.VISIBLE);
                }
            }
            activity.statusCode = WKBaseRecordActivity.statusSave;
            if (activity.mp4Recorder != null && activity.mp4Recorder.isEncoding()) {
                if (activity.mp4Recorder.isPaused()) {
                    return;
                }
            } else {
                return;
            }
            activity.mp4Recorder.pause();
        } else if (id == R.id.wk_record_pre_page_btn) {
            if (activity.drawView != null) {
                int curPage = activity.drawView.getCurPage();
                // On page 0 the notice is shown, but switchPage(-1) is still called. The counter
                // changes only if switchPage reports success.
                if (curPage == 0) {
                    activity.showToast(R.string.wk_record_page_change_first_page_notice, Toast.LENGTH_SHORT);
                }
                if (activity.drawView.switchPage(curPage - 1)) {
                    // 更新页面序号
                    int pageCount = activity.drawView.getPageSize();
                    int curPageIndex = activity.drawView.getCurPage() + 1;
                    if (activity.pageNumText != null) {
                        // The counter is 1-based, so for example curPage 2 of 5 pages shows "3/5".
                        activity.pageNumText.setText(curPageIndex + "/" + pageCount);
                    }

                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (id == R.id.wk_record_next_page_btn) {
            if (activity.drawView != null) {
                int pageCount = activity.drawView.getPageSize();
                int curPage = activity.drawView.getCurPage();
                // On the last page (for example curPage 4 with 5 pages), next either refuses with
                // a notice when no page can be added, or asks for confirmation through
                // statusAddPage. Otherwise it moves one page forward.
                if (curPage == pageCount - 1) { // 最后一页
                    if (!activity.drawView.canAddPage()) {
                        activity.showToast(R.string.wk_record_can_not_add_page_notice, Toast.LENGTH_SHORT);
                        return;
                    }
                    activity.showConfirmPopup();
                    if (activity.noticeText != null)
                        activity.noticeText.setText(R.string.wk_record_add_page_confirm_notice);
                    if (activity.cancelButton != null) {
                        if (activity.cancelButton.getVisibility() == View.GONE) {
                            activity.cancelButton.setVisibility(View.VISIBLE);
                        }
                    }
                    activity.statusCode = WKBaseRecordActivity.statusAddPage;
                    return;
                }
                activity.drawView.switchPage(curPage + 1);
            } else {
                return;
            }
        } else if (id == R.id.wk_record_delete_page_btn) {
            if (activity.drawView == null)
                return;
            int pageCount = activity.drawView.getPageSize();
            // At least one page must remain. When a confirm dialog exists, deletion waits for the
            // confirm branch through statusDeletePage. The page is deleted at once only when
            // confirmDialog is null.
            if (pageCount == 1) {
                activity.showToast(R.string.wk_record_keep_one_page_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (activity.confirmDialog != null) {
                if (!activity.confirmDialog.isShowing())
                    activity.confirmDialog.show();
                if (activity.noticeText != null)
                    activity.noticeText.setText(R.string.wk_record_delete_page_confirm_notice);
                if (activity.cancelButton != null) {
                    if (activity.cancelButton.getVisibility() == View.GONE) {
                        activity.cancelButton.setVisibility(View.VISIBLE);
                    }
                }
                activity.statusCode = WKBaseRecordActivity.statusDeletePage;
                return;
            }
            if (activity.drawView.deletePage(activity.drawView.getCurPage())) {
                // 更新页面序号
                pageCount = activity.drawView.getPageSize();
                int curPageIndex = activity.drawView.getCurPage() + 1;
                if (activity.pageNumText != null)
                    activity.pageNumText.setText(curPageIndex + "/" + pageCount);
            } else {
                activity.showToast(R.string.wk_record_delete_page_fail, Toast.LENGTH_LONG);
                return;
            }
            activity.hideImageToolbar();
        } else if (id == R.id.wk_record_image_rotate_iv) {
            if (activity.drawView == null) return;
            // Rotate and delete both refuse a locked image. Rotation is by 90, and a false result
            // shows a failure notice.
            if (activity.drawView.getCurImageLockState()) {
                activity.showToast(R.string.wk_record_please_unlock_image_first_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (activity.drawView.rotateCurImage(90)) return;
            activity.showToast(R.string.wk_record_image_rotate_failed_notice, Toast.LENGTH_SHORT);
        } else if (id == R.id.wk_record_image_delete_iv) {
            if (activity.drawView == null) return;
            if (activity.drawView.getCurImageLockState()) {
                activity.showToast(R.string.wk_record_please_unlock_image_first_notice, Toast.LENGTH_SHORT);
                return;
            }
            // The focused image is deleted, and the toolbar hides only after the delete succeeds.
            if (!activity.drawView.deleteImage(activity.drawView.getCurFocusImageIndex()))
                activity.showToast(R.string.wk_record_image_delete_failed_notice, Toast.LENGTH_SHORT);
            else
                activity.hideImageToolbar();
        } else if (id == R.id.wk_record_image_lock_iv) {
            if (activity.drawView == null) return;
            // The lock state is toggled. If that fails, the state is unchanged, so a locked image
            // shows the unlock failure and an unlocked one the lock failure. On success the icon
            // follows the new state.
            if (!activity.drawView.setCurImageLockState(!activity.drawView.getCurImageLockState())) {
                activity.showToast(
                        activity.drawView.getCurImageLockState() ? R.string.wk_record_image_unlock_failed_notice : R.string.wk_record_image_lock_failed_notice
                        , Toast.LENGTH_SHORT);
            } else {
                if (activity.imageLockButton != null)
                    activity.imageLockButton.setImageResource(activity.drawView.getCurImageLockState() ? R.mipmap.wk_record_image_lock_icon : R.mipmap.wk_record_image_unlock_icon);
            }
        }
    }
}
