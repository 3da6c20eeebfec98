/*
 * Drives the MP4 recorders on Robolectric with fake encoders and a fake microphone, and records
 * each Mp4Session callback as name:value in events. fakeDevice registers a copy-through codec for
 * H.264 and AAC and an AudioRecord source that fills each read every 10 ms, so encoding runs on
 * real threads and the output file grows. await idles the main looper and sleeps until a given
 * event appears, because callbacks arrive from those threads. The second test uses a muxer shadow
 * whose stop throws and which counts releases. It checks that the muxer is released both when a
 * recorder never started and when stopping fails.
 */
package com.bellatro.wk.sdk.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMuxer;
import android.os.Looper;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Mp4RecorderTest {

    /** What the recorder reports, as "name:value". */
    private final List<String> events = new ArrayList<>();

    /**
     * Each getFrameBitmaps call returns a new 320x240 bitmap. The result callbacks append to
     * events so the test can assert their exact order.
     */
    private final Mp4Session session = new Mp4Session() {
        public int getBackgroundColor() { return 0xFFFFFFFF; }
        public Bitmap[] getFrameBitmaps() { return new Bitmap[]{Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)}; }
        public void onStartResult(int kbps) { events.add("start:" + kbps); }
        public void onError(int key, String value) { events.add("error:" + key); }
        public void onStopResult(int index, String path) { events.add("stop:" + index); }
        public void onRecordTime(long us) { }
        public void onInitResult(int fps) { events.add("init:" + fps); }
        public void onPauseResult(int width) { events.add("pause:" + width); }
        public void onPrepareResult(int height) { events.add("prepare:" + height); }
        public void onResumeResult(int orientation) { events.add("resume:" + orientation); }
    };

    /**
     * Runs up to 200 rounds, each moving the main looper clock 50 ms and sleeping 20 ms of real
     * time. The failure message lists every event seen so far.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /** A device's muxer that fails to stop, as one holding no samples does; releases are counted. */
    @Implements(MediaMuxer.class)
    public static class FailingStopMuxer extends ShadowMediaMuxer {
        /**
         * Static, so the count spans recorders and tests, and it is reset before use.
         */
        static int released;

        @Implementation
        protected static void nativeStop(long nativeObject) {
            // Throws on every stop, whatever the muxer holds.
            throw new IllegalStateException("Failed to stop the muxer");
        }

        @Implementation
        protected static void nativeRelease(long nativeObject) {
            // Counts the release instead of freeing anything.
            released++;
        }
    }

    @Before
    public void fakeDevice() {
        // Uses 4096-byte input and output buffers. process copies input to output unchanged, so
        // frames pass straight through the encoders.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
        });
        ShadowMediaCodec.addEncoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copy);
        // the microphone: 10 ms of a quiet tone per read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // The sleep paces reads to real time; an interrupt is swallowed and the read still
                // returns data.
                try { Thread.sleep(10); } catch (InterruptedException e) { }
                // Fills the buffer with a pattern that repeats every 16 bytes, and always reports
                // the full requested size as read.
                for (int i = 0; i < size; i++) buffer.put(i, (byte) (i % 16));
                return size;
            }
        });
    }

    @Test
    public void startPauseResumeSaveWritesTheFile() throws Exception {
        // The output goes into a subfolder of the cache directory that the test itself never
        // creates.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "weike/lesson.mp4");

        Mp4Recorder recorder = new Mp4Recorder(RuntimeEnvironment.getApplication());
        recorder.setListener(session);
        recorder.setOutputPath(out.getAbsolutePath());
        recorder.setResolution(321, 240);
        // The events list serves as the failure message if the recorder is not prepared after
        // setResolution.
        assertTrue(events.toString(), recorder.isPrepared());
        recorder.start();
        await("start:1");
        // start only reports success, and samples reach the file later, so the file length is
        // polled for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && out.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("no samples written", out.length() > 0);
        assertTrue(recorder.isEncoding());
        assertFalse(recorder.isStopped());
        // Pause is checked through isPaused; resume and stop follow at once, with no wait between
        // them.
        recorder.pause();
        assertTrue(recorder.isPaused());
        recorder.resume();
        recorder.stop();
        await("stop:1");
        // The full callback sequence, each with value 1, must appear in this exact order. Any
        // extra callback, such as an error, fails the test.
        assertEquals("[init:1, prepare:1, start:1, pause:1, resume:1, stop:1]", events.toString());
        assertTrue(out.length() > 0);
        assertTrue(recorder.isStopped());
    }

    @Test
    @Config(shadows = FailingStopMuxer.class)
    public void muxerIsReleasedWhenItNeverStartedOrFailsToStop() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Reset because the static count outlives earlier tests in the same JVM.
        FailingStopMuxer.released = 0;
        com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder idle = new com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder(RuntimeEnvironment.getApplication());
        idle.setListener(session);
        idle.setOutputPath(new File(dir, "idle.mp4").getAbsolutePath());
        idle.setVideoSize(320, 240);
        // The recorder in the recorder package is released without ever starting, and its muxer
        // must still be released exactly once.
        idle.releaseAll();
        assertEquals(1, FailingStopMuxer.released);

        Mp4Recorder recorder = new Mp4Recorder(RuntimeEnvironment.getApplication());
        recorder.setListener(session);
        recorder.setOutputPath(new File(dir, "failed.mp4").getAbsolutePath());
        recorder.setResolution(320, 240);
        recorder.start();
        await("start:1");
        recorder.stop();
        // The shadow's stop throws, and the recorder reports this as error 3. The muxer must still
        // be released, which brings the count to 2.
        await("error:3");
        assertEquals(2, FailingStopMuxer.released);
    }
}
