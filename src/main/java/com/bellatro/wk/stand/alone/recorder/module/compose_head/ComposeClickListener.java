/*
 * Handles the compose screen's three buttons. The weike picker opens the local weike list for
 * result code 0, and cancel closes the screen. Compose needs a selected weike. It builds a
 * timestamped .mp4 output path, shows the waiting dialog, and passes the current carousel sample's
 * video, the weike's local file and that output path to probeAndCompose.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

import java.io.File;
import java.util.Calendar;

class ComposeClickListener implements View.OnClickListener {
    final WKSAComposeVideoHeadActivity activity;

    ComposeClickListener(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_select_wk_container:
                activity.startActivityForResult(new Intent(activity, WKSALocalWeikeListActivity.class), 0);
                break;
            case R.id.btn_cancel:
                activity.finish();
                break;
            case R.id.btn_compose:
                // Without a selected weike a long toast is shown and nothing is created or
                // started.
                if (activity.selectedWeike == null) {
                    activity.showToast(R.string.wk_sa_compose_video_please_select_wk_first, Toast.LENGTH_LONG);
                    return;
                }

                // The output folder is DCIM/Camera/weike under external storage, and it is created
                // along with any missing parents.
                String weikeDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM"
                        + File.separator + "Camera" + File.separator + "weike";
                File composeDir = new File(weikeDirPath);
                if (!composeDir.exists()) {
                    composeDir.mkdirs();
                }

                // The dialog goes up before composition starts; ComposeFailureTask or
                // ComposeSuccessTask later dismisses it.
                activity.showWaitingDialog();
                // The path is stored on the activity because ComposeCallback.onSuccess reads
                // currentVideoPath from there. The file name is WK-, then the current time through
                // fileNameFormat, then .mp4.
                activity.currentVideoPath = weikeDirPath + File.separator + "WK-" + activity.fileNameFormat.format(Calendar.getInstance().getTime()) + ".mp4";
                activity.probeAndCompose(activity.sampleAdapter.getItem(activity.sampleViewPager.getActualCurrentPosition()).getVideoPath(), activity.selectedWeike.getLocalPath(), activity.currentVideoPath);
                break;
        }
    }
}
