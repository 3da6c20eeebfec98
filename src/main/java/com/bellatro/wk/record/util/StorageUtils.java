package com.bellatro.wk.record.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage checks for recording.
 */
public class StorageUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free MB on external storage; 0 when it can't be read.
     */
    public static long getFreeStorageMb() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBytes() / 1024 / 1024;
        } catch (Exception e) {
            return 0;
        }
    }
}
