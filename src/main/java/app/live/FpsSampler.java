/*
 * Estimates a live stream's frame rate from the frames rendered since a baseline count taken at
 * startTime, once the player has shown a first frame but still has no rate. The estimate is stored
 * on the shared PlayerState and reported through the plugin's diagnostics. It may also switch the
 * current HighFpsVideoRenderer into or out of high-FPS mode when that renderer has no rate yet.
 * The generation check drops samples that belong to an earlier playback session.
 */
package app.live;

import android.os.SystemClock;
import android.util.Log;

import collections.MapBuilder;
import core.KeyValue;
import player.FrameCounters;
import text.Joiner;

import java.lang.ref.Reference;

public final class FpsSampler implements Runnable {
    public final VideoPlayerPlugin telemetry;
    public final PlayerState player;
    public final long startTime;
    public final int baseFrames;
    public final int generation;
    public final String sessionId;

    public FpsSampler(PlayerState player, int gen, long startTime, int baseFrames, VideoPlayerPlugin telemetry, String sessionId) {
        this.player = player;
        this.generation = gen;
        this.startTime = startTime;
        this.baseFrames = baseFrames;
        this.telemetry = telemetry;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        PlayerState player = this.player;
        int generation = this.generation;
        long startTime = this.startTime;
        int baseFrames = this.baseFrames;
        VideoPlayerPlugin telemetry = this.telemetry;
        String sessionId = this.sessionId;

        // Bails out if the session was restarted (generation changed), if no frame has rendered
        // yet, or if a rate is already known, so an estimate never overwrites an existing rate.
        if (player.generation != generation || !player.firstFrameRendered || player.frameRate > 0.0f) return;

        FrameCounters counters = player.trackFormat;
        if (counters == null) return;

        int nowFrames = counters.renderedFrames;
        long elapsedMs = SystemClock.elapsedRealtime() - startTime;
        // Clamped to at least 1 ms so the division below can never divide by zero.
        if (elapsedMs < 1) elapsedMs = 1;

        int deltaFrames = nowFrames - baseFrames;
        // A counter lower than the baseline is treated as 0 frames, which yields 0 fps and is
        // discarded by the 20 fps floor.
        if (deltaFrames < 0) deltaFrames = 0;

        // Worked example: 150 frames over 2500 ms gives 150 * 1000 / 2500 = 60 fps.
        float estimatedFps = (deltaFrames * 1000f) / elapsedMs;
        // Estimates under 20 fps are dropped, leaving frameRate unset and logging nothing.
        if (estimatedFps < 20f) return;

        player.frameRate = estimatedFps;

        // The renderer is reached through a Reference, so it may have been cleared; a null from
        // get() skips the mode update.
        Reference ref = HighFpsVideoRenderer.currentInstance;
        if (ref != null) {
            HighFpsVideoRenderer renderer = (HighFpsVideoRenderer) ref.get();
            if (renderer != null && estimatedFps > 0f && !Float.isNaN(estimatedFps)) {
                // disparar HIGH_FPS_MODE quando fps >= 48f
                boolean newHfActive = estimatedFps >= 48f;
                // Only fills in a renderer that has no positive, non-NaN rate yet, so a rate the
                // renderer already holds wins over this estimate.
                if (!(renderer.currentFps > 0.0f) || Float.isNaN(renderer.currentFps)) {
                    renderer.currentFps = estimatedFps;
                    if (newHfActive != renderer.highFpsActive) {
                        renderer.highFpsActive = newHfActive;
                        // The logged details include the drop-late threshold that goes with each
                        // mode: -50000 µs when high-FPS mode is on, -30000 µs when it is off.
                        String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("enabled", newHfActive), new KeyValue("fps", estimatedFps), new KeyValue("source", "estimated"), new KeyValue("dropLateUs", newHfActive ? (Object) (-50000L) : (Object) (-30000L))}).entrySet(), " ", null, null, 30);
                        Log.i("ACME_VIDEO", details.length() == 0 ? "HIGH_FPS_MODE" : "HIGH_FPS_MODE ".concat(details));
                    }
                }
            }
        }

        // Sent for every estimate that passes the 20 fps floor, whether or not a renderer was
        // found; highFps uses the same 48 fps cut-off as above.
        telemetry.logDiagnostic(sessionId, "FPS_ESTIMATED", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("fps", estimatedFps), new KeyValue("frames", deltaFrames), new KeyValue("windowMs", elapsedMs), new KeyValue("highFps", estimatedFps >= 48f), new KeyValue("gen", this.generation)}));
    }
}
