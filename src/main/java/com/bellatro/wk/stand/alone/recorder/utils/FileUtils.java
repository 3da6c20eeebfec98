/*
 * Static file helpers: fixed app folders on external storage created on demand, an MD5 of all or
 * the first part of a file, JPEG saving of a Bitmap, recursive copying out of the APK assets, and
 * a video's duration and one frame read through MediaMetadataRetriever. Most helpers catch their
 * failures and signal them through the return value (the path regardless, an empty string, false,
 * "0" or null) instead of throwing.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * mkdirs failures are swallowed and the path is returned either way, so callers cannot rely on
     * the folder existing.
     */
    public static final String getComposeDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "weike" + File.separator + "standalone" + File.separator +
                "App" + File.separator + "Video" + File.separator + "Compose" + File.separator +
                ".Example";
        try {
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Same build, create and return pattern as getComposeDir, for a thumbnail folder directly
     * under Video.
     */
    public static final String getThumbDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "weike" + File.separator + "standalone" + File.separator +
                "App" + File.separator + "Video" + File.separator + ".Thumb";
        try {
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Null for a null context; otherwise a folder under the app's external cache directory,
     * created like the others.
     */
    public static final String getImageCacheDir(Context context) {
        if (context == null) return null;
        String path = context.getExternalCacheDir().getAbsolutePath() +
                File.separator + "App" + File.separator + "Image" + File.separator + "Cache";
        try {
            File file = new File(path);
            if (!file.exists()) file.mkdirs();
        } catch (Exception e) {
        }
        return path;
    }

    // Hashes at most fileLength bytes (the whole file when fileLength <= 0); "" on failure
    public static String getFileMd5(String filePath, long fileLength) {
        String md5 = "";
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                FileInputStream in = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    byte buffer[] = new byte[1024];
                    int len;
                    long count = 0;
                    if (fileLength <= 0) fileLength = file.length();
                    // Reads go in chunks of up to 1024 bytes and the limit is checked only after a
                    // whole chunk, so the hashed length rounds up to the read size: with
                    // fileLength 1500 on a larger file, two full reads hash 2048 bytes.
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                        count += len;
                        if (count >= fileLength) break;
                    }
                    // Signum 1 reads the digest as a positive number; toString(16) writes it
                    // without leading zeros, so a digest starting with a zero byte gives fewer
                    // than 32 hex digits.
                    BigInteger bigInt = new BigInteger(1, digest.digest());
                    md5 = bigInt.toString(16);
                } catch (Exception e) {
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return md5;
    }

    public static boolean saveBitmap(Bitmap bitmap, String url, int quality) {
        if (bitmap == null || url == null || TextUtils.isEmpty(url)) return false;
        // url must contain File.separator: with none, lastIndexOf gives -1 and substring throws.
        String dirName = url.substring(0, url.lastIndexOf(File.separator));
        File dir = new File(dirName);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(url);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // quality goes to Bitmap.compress as the JPEG quality, 0 to 100; the method returns
            // false only when opening or closing the file fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Copies an asset file, or an asset folder recursively, to newPath
    public static void copyAssets(Context context, String oldPath, String newPath) {
        try {
            // AssetManager.list gives an empty array for a plain file, which is how a file is told
            // from a folder here.
            String fileNames[] = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                File file = new File(newPath);
                if (!file.exists()) file.mkdirs();
                for (String fileName : fileNames) {
                    // The target folder is created before recursing, so each nested file's parent
                    // exists when the file branch opens it.
                    copyAssets(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
                }
            } else {
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing asset, is only printed; files already copied stay
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * Returns the duration text as the retriever reports it, in milliseconds, or "0" when the
     * source cannot be set; the retriever is released in every case.
     */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time = "0";
        try {
            retriever.setDataSource(path);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return time;
    }

    public static Bitmap getVideoFrame(String videoPath, long durationSeconds) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            // -1 lets the retriever pick a representative frame; otherwise the midpoint, in microseconds
            long frameTimeUs;
            if (durationSeconds <= 0) frameTimeUs = -1;
            else frameTimeUs = durationSeconds * 1000 * 1000 / 2;
            // For a 10-second video the target is 10 * 1000 * 1000 / 2 = 5,000,000 µs; null comes
            // back when the source cannot be set.
            bitmap = retriever.getFrameAtTime(frameTimeUs);
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }
}
