// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkLibLoader): not ijkplayer's code.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
