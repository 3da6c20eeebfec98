// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (its native FFmpeg-based
// player is not served by any registry): it plays through android.media.MediaPlayer (see
// AndroidMediaPlayer). Options are kept by category; "start-on-prepared" (player category, on
// unless set to 0) is honoured, the decoder options have no counterpart there and are only logged.
package tv.danmaku.ijk.media.player;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class IjkMediaPlayer extends AndroidMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private static final int OPT_CATEGORY_PLAYER = 4;

    private static int logLevel = Log.INFO;
    private static boolean librariesLoaded;
    private static String profiledLibrary;
    private static long profileStart;

    private final Map<String, Object> options = new HashMap<>();

    public IjkMediaPlayer() {
        // Sets up the prepared hook even with no listener, so that the player starts on its own
        // once prepared, as the native player does while start-on-prepared is on.
        setOnPreparedListener(null);
    }

    /**
     * The loader is ignored and nothing is loaded here, whereas ijkplayer's version loads its
     * native libraries through it.
     */
    public static synchronized void loadLibrariesOnce(IjkLibLoader libLoader) {
        if (!librariesLoaded) {
            librariesLoaded = true;
            log("libraries: android.media.MediaPlayer, nothing native to load");
        }
    }

    /**
     * The level only gates this class's own debug log, not any native log.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void native_profileBegin(String libName) {
        profiledLibrary = libName;
        profileStart = SystemClock.elapsedRealtime();
    }

    public static synchronized void native_profileEnd() {
        if (profiledLibrary != null) {
            log("profile " + profiledLibrary + ": " + (SystemClock.elapsedRealtime() - profileStart) + " ms");
            profiledLibrary = null;
        }
    }

    /**
     * Options are only stored and logged; start-on-prepared is the only one read back, whereas
     * ijkplayer passes every option to its native core.
     */
    public void setOption(int category, String name, String value) {
        putOption(category, name, value);
    }

    public void setOption(int category, String name, long value) {
        putOption(category, name, value);
    }

    private void putOption(int category, String name, Object value) {
        options.put(category + ":" + name, value);
        log("option " + category + ":" + name + "=" + value);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
            if (!Long.valueOf(0).equals(startOnPrepared) && !"0".equals(startOnPrepared)) {
                start();
            }
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }

    private static void log(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
