/*
 * A sample subclass of the record activity that reacts to its callbacks with toasts. A saved
 * recording is renamed with a timestamp and its path is shown; a cancel closes the screen. The
 * maximum length and the file path are left at 0 and null.
 */
package com.bellatro.wk.record;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 *
 * 子类演示
 */

public class WKTestBaseRecordActivity extends WKBaseRecordActivity {

    /**
     * Uses only hyphens as separators, so the formatted time can sit inside a file name.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    @Override
    protected void onRecordSaved(String saveFilePath, long videoLen) {
        Toast toast;
        // A null or empty path counts as a failed recording.
        if (TextUtils.isEmpty(saveFilePath)) {
            toast = Toast.makeText(getApplicationContext(), "record fail", Toast.LENGTH_LONG);
        } else {
            File file = new File(saveFilePath);
            // Keeps the directory, up to and including the last '/', and replaces the name with
            // Test-<timestamp>.mp4. If the rename fails, the file keeps its path and that is shown.
            String newPath = saveFilePath.substring(0, saveFilePath.lastIndexOf("/") + 1) + "Test-" + dateFormat.format(Calendar.getInstance().getTime()) + ".mp4";
            if (file.renameTo(new File(newPath)))
                saveFilePath = newPath;
            toast = Toast.makeText(getApplicationContext(), "record success , path is " + saveFilePath, Toast.LENGTH_LONG);
        }

        toast.show();
        // Runs in both cases, after the toast has been shown.
        super.resetRecordState();
    }

    @Override
    protected void onReadyToRecord() {
        Toast.makeText(getApplicationContext(), "record cancled", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected long getMaxRecordSeconds() {
        return 0;
    }

    @Override
    protected String getRecordFilePath() {
        return null;
    }
}
