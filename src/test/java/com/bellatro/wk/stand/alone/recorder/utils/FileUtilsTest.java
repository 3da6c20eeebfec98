/*
 * Checks that FileUtils.saveBitmap leaves no descriptor open on the file it writes. After a 4×4
 * bitmap is saved at quality 100, the test walks the process's descriptor links under
 * /proc/self/fd and asserts that none points at the saved file. This relies on a Linux-style /proc
 * being present.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveBitmapLeavesNoOpenFile() throws Exception {
        File cover = new File(tmp.getRoot(), "cover.jpg");
        assertTrue(FileUtils.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), cover.getPath(), 100));
        // toRealPath resolves symbolic links so the path compares equal to the resolved targets
        // that the descriptor links hold.
        Path saved = cover.toPath().toRealPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor can close between listing and reading its link; that read then
                    // throws and the descriptor is skipped.
                    assertNotEquals(saved, Files.readSymbolicLink(fd));
                } catch (IOException closedMeanwhile) {
                }
            }
        }
    }
}
