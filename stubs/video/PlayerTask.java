// Stand-in for the video_player plug-in's ExoPlayerEventListener (not served): not its code. The first
// time the player is ready it calls recordMetrics once.
package video;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public abstract class PlayerTask implements Player.Listener {
    protected final ExoPlayer player;
    protected final SessionHost tracker;
    private boolean initialized;

    protected PlayerTask(ExoPlayer player, SessionHost tracker) {
        this.player = player;
        this.tracker = tracker;
    }

    protected abstract void recordMetrics();

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only the first readiness is handled; the plug-in also reports buffering, errors and
        // completion.
        if (playbackState == Player.STATE_READY && !initialized) {
            initialized = true;
            recordMetrics();
        }
    }
}
