/*
 * A self-rescheduling Runnable on IjkLivePlayer's handler: each run reads the position and posts
 * itself again 1000 ms later.
 */
package app.player2;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The progress task of an IJK open (kind 9): samples the player position into lastPositionMs once
 * a second while the open that posted it is current. openUrl and release remove it.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final IjkLivePlayer player;

    public DelayedAction(int kind, IjkLivePlayer player) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        IjkMediaPlayer mediaPlayer = player.player;
        // The identity check ends the loop: once progressTask points elsewhere or the player is
        // gone, the task returns without reposting.
        if (player.progressTask != this || mediaPlayer == null) {
            return;
        }
        try {
            // A failed read keeps the last position, and the loop goes on.
            player.lastPositionMs = mediaPlayer.getCurrentPosition();
        } catch (Exception ignored) {}
        player.handler.postDelayed(this, 1000L);
    }
}
