/*
 * A no-op prepared callback registered on an IJK player; this class stores kind but never reads
 * it.
 */
package app.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Nothing to do on prepared: the IJK engine sets start-on-prepared, so the player starts itself
 * and the first frame (info 3) ends the open.
 */
public final class PreparedListener implements IMediaPlayer.OnPreparedListener {
    public final int kind;

    public PreparedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPrepared(IMediaPlayer player) {
    }
}
