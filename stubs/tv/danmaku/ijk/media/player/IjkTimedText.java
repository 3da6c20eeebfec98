// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkTimedText (not served by any registry):
// one timed-text (subtitle) cue.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
