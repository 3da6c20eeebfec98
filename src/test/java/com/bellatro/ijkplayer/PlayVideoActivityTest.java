/*
 * Checks under Robolectric that the video screen stays idle after setup, plays once its render
 * view reports a surface and the main looper runs, and pauses and resumes with audio focus. The
 * stream is registered with ShadowMediaPlayer beforehand, so the player prepares it as a 5000 ms
 * clip, and getDuration is checked against that number.
 */
package com.bellatro.ijkplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.bellatro.ijkplayer.widget.SurfaceRenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    private static final String STREAM = "http://v.cctv.com/flash/mp4video6/TMS/2011/01/05/cf752b1c12ce452b3040cab2f90bc265_h264818000nero_aac32-1.mp4";

    @Test
    public void screenPreparesAndStartsItsVideoOnceTheSurfaceExists() {
        // The media player of the test host plays the stream as a 5 s clip without fetching it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setup() takes the activity through create, start and resume to visible, but no surface
        // exists yet, so the player must not be playing.
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        PlayVideoActivity activity = controller.get();
        assertFalse(activity.player.isPlaying());

        SurfaceRenderView view = activity.findViewById(R.id.render_view);
        // Every callback registered on the fake holder hears surfaceCreated, so the test does not
        // depend on which listener the screen attached.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        // Work the callbacks queued on the paused main looper runs only when it is idled, which
        // must happen before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.player.isPlaying());
        assertTrue(activity.player.getDuration() == 5000);

        // another app takes the audio focus for a moment
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // The listener is the one from the activity's latest focus request. A transient loss must
        // pause playback, and the gain that follows must restart it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.player.isPlaying());
    }
}
