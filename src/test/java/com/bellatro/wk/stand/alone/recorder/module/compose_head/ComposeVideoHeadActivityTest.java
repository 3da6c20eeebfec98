/*
 * Drives the compose flow end to end on Robolectric, using the host's real ffmpeg and ffprobe. A
 * lesson clip is generated and stored as a video row for USER, then picked in the local lesson
 * list, and the picker's result is handed to the compose screen, whose compose button must finish
 * with RESULT_OK. Robolectric's media shadows cannot read real files, so probe copies what ffprobe
 * reports about each input into the extractor and metadata shadows. The output is checked with
 * ffprobe for length and streams, and its database row for path and thumbnail. waitFor polls by
 * idling the main looper and sleeping, since the screens' work completes asynchronously.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.ComposeVideoItem;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.WKSAJumpRecordActivityTest;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Picks a lesson, joins the first head clip to it with ffmpeg, and checks the file and its row. */
@RunWith(RobolectricTestRunner.class)
public class ComposeVideoHeadActivityTest {
    /**
     * The same identity goes into the preference entry, the lesson row and the compose query.
     */
    static final String USER = "13800000007";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Stores USER under weike_index_2 in weike_index_preference before any screen is built.
        PreferenceUtils.putStrings(RuntimeEnvironment.getApplication(), "weike_index_preference",
                new String[]{"weike_index_2"}, new String[]{USER});
        // Reuses another test class's media provider for the MediaStore authority, so the screens'
        // media queries reach a provider.
        Robolectric.setupContentProvider(WKSAJumpRecordActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void composeJoinsHeadAndLessonIntoOneVideoAndSavesItsRow() throws Exception {
        // The 2 s lesson joined to the first head clip must last about 3 s, within 0.3 s.
        String out = compose(lesson(true));
        assertEquals(3.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", out).trim()), 0.3);
        // The lesson had sound, so the output must carry an audio stream.
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out).contains("audio"));
        // The lesson's 1,250,000 bit/s asks the encoder for 1 Mbit/s
        assertTrue(ShadowLog.getLogsForTag("EpMediaF").get(0).msg.contains(" -b:v 1M "));
        // USER's first compose row must point at the output file, and its thumbnail file name must
        // begin with the output's name.
        WeikeComposeEntity row = DbManager.getInstance(RuntimeEnvironment.getApplication()).queryComposes(USER).get(0);
        assertEquals(out, row.getLocalPath());
        assertTrue(new File(row.getVideoThumbPath()).getName().startsWith(new File(out).getName()));
    }

    @Test
    public void lessonWithoutAudioGivesSilentVideoOfBothLengths() throws Exception {
        // With a silent lesson the output still lasts the full 3 s but carries exactly one video
        // stream.
        String out = compose(lesson(false));
        assertEquals(3.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", out).trim()), 0.3);
        assertEquals("video", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out).trim());
    }

    @Test
    public void headsListAfterScreenClosedWhileCopyingAndBesideNamesWithoutDot() throws Exception {
        // The first screen is closed before its copy of the head clips reports back
        List<Runnable> copying = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the copy can only complete after the
        // screen has been destroyed.
        ShadowPausedAsyncTask.overrideExecutor(copying::add);
        Robolectric.buildActivity(WKSAComposeVideoHeadActivity.class).setup().destroy();
        // Runs the collected work after destroy; idling then delivers its results to the destroyed
        // screen, and the test passes only if nothing throws.
        copying.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // Adds a folder with no extension beside the clips, which the new screen's list must not
        // count.
        new File(FileUtils.getComposeDir(), "notes").mkdir(); // a folder beside the clips
        WKSAComposeVideoHeadActivity activity = Robolectric.buildActivity(WKSAComposeVideoHeadActivity.class).setup().get();
        // The second screen must list exactly the 2 head clips.
        waitFor(() -> activity.sampleList.size() == 2);
    }

    @Test
    @Config(shadows = UnreadableExtractor.class)
    public void unreadableInputEndsComposeWithFailure() throws Exception {
        WKSAComposeVideoHeadActivity activity = Robolectric.buildActivity(WKSAComposeVideoHeadActivity.class).setup().get();
        waitFor(() -> !activity.sampleList.isEmpty());
        // Calls probeAndCompose directly with an empty file as the lesson; the third argument is
        // the output path.
        activity.probeAndCompose(activity.sampleList.get(0).getVideoPath(), tmp.newFile("empty.mp4").getPath(), tmp.getRoot() + "/out.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        // Every setDataSource call throws, so composing ends with the failure toast and the
        // composing flag cleared.
        assertEquals(activity.getString(R.string.wk_sa_compose_video_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.composing);
    }

    /** A device's extractor on a file it cannot open. */
    @Implements(MediaExtractor.class)
    public static class UnreadableExtractor {
        @Implementation
        protected void setDataSource(String path) throws IOException {
            // Throws for any path, so no input ever opens.
            throw new IOException("Cannot open " + path);
        }
    }

    /** Runs the screens as the user does; returns the composed file once the screen has finished OK. */
    private String compose(String lesson) throws Exception {
        // Builds the lesson row for USER; its thumbnail path sits next to the clip and is never
        // written.
        WeikeVideoEntity weike = new WeikeVideoEntity();
        weike.setUserIdentity(USER);
        weike.setLocalPath(lesson);
        weike.setVideoThumbPath(lesson + ".jpg");
        DbManager.getInstance(RuntimeEnvironment.getApplication()).insertVideo(weike);
        WKSALocalWeikeListActivity picker = Robolectric.buildActivity(WKSALocalWeikeListActivity.class).setup().get();
        RecyclerView lessons = picker.findViewById(R.id.rv_list);
        // The lesson list fills asynchronously, so the test waits for a child view before clicking
        // its confirm button.
        waitFor(() -> lessons.getChildCount() > 0);
        lessons.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        // Keeps the picker's result intent to answer the compose screen's request later.
        Intent picked = shadowOf(picker).getResultIntent();

        WKSAComposeVideoHeadActivity activity = Robolectric.buildActivity(WKSAComposeVideoHeadActivity.class).setup().get();
        waitFor(() -> !activity.sampleList.isEmpty());
        // Every head clip and the lesson are probed, so the extractor shadows describe all inputs
        // before composing.
        for (ComposeVideoItem head : activity.sampleList) probe(head.getVideoPath());
        probe(lesson);
        // Set after probe, this 1250000 replaces the bit rate that probe stored for the lesson.
        ShadowMediaMetadataRetriever.addMetadata(lesson, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1250000");
        activity.findViewById(R.id.fl_select_wk_container).performClick();
        // The picker started by the click above is answered with the saved result, as if the user
        // had picked the lesson there.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        activity.findViewById(R.id.btn_compose).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // currentVideoPath names the file the finished screen composed.
        return activity.currentVideoPath;
    }

    /** A 2 s lesson made by ffmpeg, with or without a sound track. */
    private String lesson(boolean audio) throws Exception {
        // Both variants write lesson.mp4 in the per-test temporary folder.
        String path = new File(tmp.getRoot(), "lesson.mp4").getPath();
        if (audio) {
            // Builds 2 s of red 320x240 video at 15 fps with a 440 Hz sine track encoded as AAC.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=320x240:r=15:d=2", "-f", "lavfi",
                    "-i", "sine=f=440:d=2", "-pix_fmt", "yuv420p", "-c:a", "aac", path);
        } else {
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=320x240:r=15:d=2", "-pix_fmt", "yuv420p", path);
        }
        return path;
    }

    /** Hands what ffprobe reads of the file to Robolectric's media shadows, as a device would read it. */
    private static void probe(String path) throws Exception {
        // compact=p=0 prints one line per stream and then a format line, each made of key=value
        // pairs joined by a bar; the format line holds only bit_rate.
        String probed = run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height,sample_rate,channels,duration:format=bit_rate", "-of", "compact=p=0", path);
        for (String line : probed.trim().split("\n")) {
            Map<String, String> f = new HashMap<>();
            // Each line becomes a map from key to value.
            for (String pair : line.split("\\|")) f.put(pair.split("=")[0], pair.split("=")[1]);
            MediaFormat format;
            if ("video".equals(f.get("codec_type"))) {
                format = MediaFormat.createVideoFormat("video/avc", Integer.parseInt(f.get("width")), Integer.parseInt(f.get("height")));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, f.get("width"));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, f.get("height"));
            } else if ("audio".equals(f.get("codec_type"))) {
                format = MediaFormat.createAudioFormat("audio/mp4a-latm", Integer.parseInt(f.get("sample_rate")), Integer.parseInt(f.get("channels")));
            } else {
                // The format line yields only the file's bit rate, which needs no track.
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, f.get("bit_rate"));
                continue;
            }
            // ffprobe's seconds become microseconds; for example, 2.000000 becomes 2000000.
            format.setLong(MediaFormat.KEY_DURATION, (long) (Double.parseDouble(f.get("duration")) * 1e6));
            // Tracks are added with empty sample data, so only their formats are described.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        }
    }

    /**
     * Runs a host command with stderr merged into stdout, and fails with that output as the
     * message on a non-zero exit.
     */
    static String run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process.
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /**
     * Runs up to 1200 rounds of idling the main looper and sleeping 50 ms, about 60 s, then
     * asserts the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
