// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader (not served by any registry),
// the loader IjkMediaPlayer.loadLibrariesOnce takes for its native libraries. The stand-in player
// plays through android.media.MediaPlayer and has no native library to load.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
