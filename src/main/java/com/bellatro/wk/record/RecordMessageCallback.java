/*
 * Handles the record activity's handler messages. What 0 runs the start-up storage check: if the
 * card is missing or short of activity.memoryThresholdMb, it shows the confirm popup with a notice
 * and stops. If the check passes, it registers for Bluetooth state changes, builds the views and
 * starts recording. What 4656 carries a Boolean free-space result; on low space during an unpaused
 * recording, it pauses and shows the save popup.
 */
package com.bellatro.wk.record;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bellatro.wk.record.util.StorageUtils;

class RecordMessageCallback implements Handler.Callback {

    final WKBaseRecordActivity activity;

    RecordMessageCallback(final WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 检查存储设备
                boolean isAvailable = StorageUtils.isSdCardAvailable();
                // Free space is checked only when the card is present, so the two notices below
                // never both apply: a missing card always gets the not-exist text.
                boolean hasFreeSpace = isAvailable && activity.hasEnoughStorage(activity.memoryThresholdMb);

                if (!isAvailable || !hasFreeSpace) {
                    activity.showConfirmPopup();

                    if (activity.noticeText != null) {
                        if (!isAvailable) activity.noticeText.setText(R.string.wk_record_sd_card_not_exist_notice);
                        if (isAvailable && !hasFreeSpace)
                            activity.noticeText.setText(R.string.wk_record_sd_card_not_enough_size_notice);
                    }
                    if (activity.cancelButton != null)
                        activity.cancelButton.setVisibility(View.GONE);
                    // Cancel is hidden so the popup can only be confirmed, and statusCode marks
                    // this as the exit case, unlike statusSave in the low-space branch below.
                    activity.statusCode = WKBaseRecordActivity.statusExit;
                    break;
                }

                activity.bluetoothAdapter = activity.getBluetoothAdapter(activity);
                activity.bluetoothReceiver = activity.new BluetoothStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                activity.registerReceiver(activity.bluetoothReceiver, filter);

                activity.initViews();
                activity.startRecording();
                break;

            case 4656:
                boolean hasSpace = true;
                try {
                    // A non-Boolean obj falls back to true, so a message carrying the wrong type
                    // never pauses the recording.
                    hasSpace = (boolean) msg.obj;
                } catch (ClassCastException e) {
                    hasSpace = true;
                }
                // Acts only while the recording is not paused, so repeated low-space reports after
                // the first pause do nothing.
                if (!hasSpace && !activity.mp4Recorder.isPaused()) {
                    activity.mp4Recorder.pause();
                    activity.showConfirmPopup();

                    if (activity.noticeText != null)
                        activity.noticeText.setText(R.string.wk_record_sd_card_not_enough_size_to_save_video_notice);
                    if (activity.cancelButton != null)
                        activity.cancelButton.setVisibility(View.GONE);
                    activity.statusCode = WKBaseRecordActivity.statusSave;
                    break;
                }
                break;
        }
        return true;
    }
}
