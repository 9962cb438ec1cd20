/*
 * Runs deferred work for IjkLivePlayer, and the action code picks one of four steps: an open
 * timeout, restoring full volume, opening once a surface is ready, and reporting a stall as
 * buffering. Each step first compares the stored gen with a token on the player (generation, or
 * surfaceWaitToken for action 2). A task posted for an earlier open or surface wait therefore does
 * nothing once that token has moved on.
 */
package app.player2;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class DelayedTask implements Runnable {
    public final int gen;
    public final int action;
    public final IjkLivePlayer player;

    public DelayedTask(int i, int action, IjkLivePlayer ijkLivePlayer) {
        this.action = action;
        this.player = ijkLivePlayer;
        this.gen = i;
    }

    /**
     * This two-argument form always makes action 2, where i is compared with surfaceWaitToken
     * rather than generation.
     */
    public DelayedTask(int i, IjkLivePlayer ijkLivePlayer) {
        this.action = 2;
        this.gen = i;
        this.player = ijkLivePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            // Open timeout only acts if this open is still pending. The player is stopped and the
            // next URL is tried, and the listener gets a timeout error only if no URL is left.
            case 0:
                IjkLivePlayer ijkLivePlayer = this.player;
                if (ijkLivePlayer.generation == this.gen && ijkLivePlayer.opening) {
                    ijkLivePlayer.opening = false;
                    ijkLivePlayer.cancelStall();
                    try {
                        IjkMediaPlayer ijkMediaPlayer2 = ijkLivePlayer.player;
                        if (ijkMediaPlayer2 != null) {
                            ijkMediaPlayer2.stop();
                        }
                    } catch (Exception ignored) {
                    }
                    if (ijkLivePlayer.switchToNextUrl()) {
                        return;
                    }
                    ijkLivePlayer.listener.onError("timeout", this.gen);
                    return;
                }
                return;
            case 1:
                IjkLivePlayer ijkLivePlayer2 = this.player;
                if (ijkLivePlayer2.generation == this.gen) {
                    try {
                        IjkMediaPlayer ijkMediaPlayer3 = ijkLivePlayer2.player;
                        if (ijkMediaPlayer3 != null) {
                            ijkMediaPlayer3.setVolume(1.0f, 1.0f);
                        }
                    } catch (Exception ignored2) {
                    }
                    return;
                }
                return;
            case 2:
                IjkLivePlayer ijkLivePlayer3 = this.player;
                if (ijkLivePlayer3.surfaceWaitToken == this.gen) {
                    ijkLivePlayer3.openWhenSurfaceReady();
                    return;
                }
                return;
            default:
                IjkLivePlayer ijkLivePlayer4 = this.player;
                // The pending reference is dropped whether or not the check below passes.
                // Buffering is reported only if the flag set at stall start is still up, and
                // lowering it tells the stall-end handler that the true callback already went out.
                ijkLivePlayer4.startTask = null;
                if (ijkLivePlayer4.generation == this.gen && ijkLivePlayer4.prepareDone) {
                    ijkLivePlayer4.prepareDone = false;
                    ijkLivePlayer4.listener.onBuffering(ijkLivePlayer4.generation, true);
                    return;
                }
                return;
        }
    }
}
