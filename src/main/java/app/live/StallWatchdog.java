/*
 * Runs a delayed check that PlayerStateListener posts on the controller's main handler, carrying
 * the generation current when it was scheduled. Kind 0 runs 15 s after buffering starts. It logs
 * STALL_WATCHDOG with the buffered duration if that generation is current, a first frame has been
 * seen and the player is still buffering. Other kinds run 400 ms after ready and call
 * attachVideoOutput while the same generation is still started. A watchdog from an earlier
 * generation does nothing.
 */
package app.live;

import android.util.Log;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class StallWatchdog implements Runnable {
    public final int kind;
    public final LivePlayerController player;
    public final int generation;

    public StallWatchdog(LivePlayerController livePlayerController, int generation, int kind) {
        this.kind = kind;
        this.player = livePlayerController;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Logs when the same generation is still buffering.
                LivePlayerController livePlayerController = this.player;
                int i = livePlayerController.generation;
                int i2 = this.generation;
                // retryPending is set once a first frame has rendered, so buffering before that is
                // not logged here.
                if (i == i2 && livePlayerController.retryPending) {
                    PlaybackPipeline playbackPipeline = livePlayerController.pipeline;
                    if (playbackPipeline != null) {
                        ExoPlayer exoPlayer = playbackPipeline.player;
                        if (exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                            Pair hostEntry = new Pair("playerHost", "NativeLivePlayerActivity");
                            String str = livePlayerController.usingTextureView ? "TextureView" : "SurfaceView";
                            Pair[] entries = new Pair[4];
                            entries[0] = hostEntry;
                            entries[1] = new Pair("surfaceType", str);
                            Integer valueOf = i2;
                            entries[2] = new Pair("gen", valueOf);
                            // Milliseconds of media buffered ahead of the current position, as
                            // ExoPlayer reports it.
                            Long bufferedMs = exoPlayer.getTotalBufferedDuration();
                            entries[3] = new Pair("bufferedMs", bufferedMs);
                            String details = CollectionsKt.joinToString(MapsKt.mapOf(entries).entrySet(), " ", "", "", -1, "...", null);
                            Log.i("APP_VIDEO", details.length() == 0 ? "STALL_WATCHDOG" : "STALL_WATCHDOG ".concat(details));
                        }
                    }
                }
                return;
            }
            default: {
                LivePlayerController livePlayerController2 = this.player;
                // started is cleared when the first frame renders or the session fails, so a late
                // reattach check then does nothing.
                if (livePlayerController2.started) {
                    int i3 = livePlayerController2.generation;
                    if (this.generation == i3) {
                        livePlayerController2.attachVideoOutput();
                    }
                }
                return;
            }
        }
    }
}
