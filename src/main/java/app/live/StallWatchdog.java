package app.live;

import android.util.Log;

import callbacks.JoinKt;

import collections.MapBuilder;

import core.KeyValue;

import playback.VideoRenderer;

/**
 * Posted on the main handler. Kind 0 logs a stall, and any other kind reattaches the video output.
 * The generation captured at posting makes a stale task do nothing.
 */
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
                // Does nothing if a newer generation has started or retryPending is no longer set.
                if (i == i2 && livePlayerController.retryPending) {
                    PlaybackPipeline playbackPipeline = livePlayerController.pipeline;
                    if (playbackPipeline != null) {
                        VideoRenderer renderer = playbackPipeline.player;
                        // State 2 is the state that PlayerStateListener reports as buffering.
                        if (renderer.getState() == 2) {
                            KeyValue hostEntry = new KeyValue("playerHost", "NativeLivePlayerActivity");
                            String str = livePlayerController.usingTextureView ? "TextureView" : "SurfaceView";
                            KeyValue[] entries = new KeyValue[4];
                            entries[0] = hostEntry;
                            entries[1] = new KeyValue("surfaceType", str);
                            Integer valueOf = i2;
                            entries[2] = new KeyValue("gen", valueOf);
                            Long bufferedMs = renderer.getBufferedMs();
                            entries[3] = new KeyValue("bufferedMs", bufferedMs);
                            String details = JoinKt.joinEntries(MapBuilder.mapOf(entries).entrySet(), " ", null, null, 30);
                            // An empty detail string logs only the tag, with no trailing space.
                            Log.i("APP_VIDEO", details.length() == 0 ? "STALL_WATCHDOG" : "STALL_WATCHDOG ".concat(details));
                        }
                    }
                }
                return;
            }
            default: {
                LivePlayerController livePlayerController2 = this.player;
                // Reattaches only if playback is still marked started and the generation has not
                // changed since posting.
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
