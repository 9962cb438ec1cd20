/*
 * Routes player engine callbacks to one of two consumers. The plug-in turns them into open results
 * and buffering notices, while the live activity updates its spinner, diagnostics fields and
 * channel rows. In the activity, the buffering, first-frame and error branches drop events whose
 * generation no longer matches requestSeq, so a late callback from an earlier open cannot hide the
 * spinner or show a stale error. Activity branches write fields directly and then post an
 * ActivityTask with code 11, 12 or 13, which refreshes diagnostics only if that panel is open.
 */
package app.events;

import android.view.View;

import app.live.ActivityTask;
import app.live.LivePlayerPlugin;
import click.pfast.pfast.NativeLivePlayerActivity;

/**
 * The engine listener. Kind 18 reports to the IJK plug-in (target LivePlayerPlugin), kind 19 to
 * the live screen (target NativeLivePlayerActivity). Engines call it on the main thread with the
 * generation of the open the event belongs to.
 */
public class PlayerEventSink {
    /**
     * Selects the consumer and how target is cast; with a value other than 18 or 19, every method
     * falls through the switch and does nothing.
     */
    public final int kind;
    /**
     * Cast to LivePlayerPlugin or NativeLivePlayerActivity according to kind, so a mismatched pair
     * fails with ClassCastException on the first event.
     */
    public final Object target;

    public PlayerEventSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Buffering (or opening) started or ended */
    public void onBuffering(int gen, boolean buffering) {
        switch (kind) {
            case 18: // LivePlayerPlugin: buffering starts go through its 300 ms throttle
                ((LivePlayerPlugin) target).notifyBuffering(gen, buffering, false);
                break;
            case 19: { // NativeLivePlayerActivity: the spinner follows buffering of the current open only
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                // For example, with requestSeq 5, an event tagged 4 from the previous channel is
                // dropped here.
                if (gen != activity.requestSeq) break;
                activity.loading.setVisibility(buffering ? View.VISIBLE : View.GONE);
                // Only the end of buffering clears loadingFlag; a start leaves it as it was.
                if (!buffering) activity.loadingFlag = false;
                // Action 13 recomputes diagnostics, but only if that panel is visible.
                activity.runOnUiThread(new ActivityTask(activity, 13));
                break;
            }
        }
    }

    public void onFirstFrame(int gen, int width, int height, String mime, String decoder) {
        switch (kind) {
            case 18: // LivePlayerPlugin: the first frame answers the pending open
                ((LivePlayerPlugin) target).openSucceeded(gen);
                break;
            case 19: { // NativeLivePlayerActivity: playing; the pending switch is done
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                if (gen != activity.requestSeq) break;
                activity.loadingFlag = false;
                activity.loading.setVisibility(View.GONE);
                activity.videoWidth = width;
                activity.videoHeight = height;
                activity.mimeType = mime == null ? "-" : mime;
                // Null or empty decoder names become "-" so diagnostics never show a blank; mime
                // is only checked for null, so an empty mime stays empty.
                activity.decoderName = decoder == null || decoder.isEmpty() ? "-" : decoder;
                // The pending id is cleared before refreshChannelRows so the redrawn rows already
                // see the switch as finished.
                activity.pendingChannelId = null;
                activity.refreshChannelRows();
                activity.runOnUiThread(new ActivityTask(activity, 12));
                break;
            }
        }
    }

    public void onError(String message, int gen) {
        switch (kind) {
            case 18: // LivePlayerPlugin: fails the open of that generation
                ((LivePlayerPlugin) target).failOpen(message, gen);
                break;
            case 19: { // NativeLivePlayerActivity: only the current open may show its error
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                // An error from a superseded open is ignored, so zapping quickly past a broken
                // channel does not put its message over the new one.
                if (gen != activity.requestSeq) break;
                activity.loadingFlag = false;
                activity.loading.setVisibility(View.GONE);
                activity.showError(message);
                break;
            }
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        switch (kind) {
            case 18: // LivePlayerPlugin: not reported to Dart
                break;
            case 19: {
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                // There is no generation check here, so size updates are applied whichever open
                // they come from.
                activity.videoWidth = width;
                activity.videoHeight = height;
                activity.runOnUiThread(new ActivityTask(activity, 11));
                break;
            }
        }
    }

    /** "SurfaceView" or "TextureView" */
    public void onSurfaceType(String surfaceType) {
        switch (kind) {
            case 18: // LivePlayerPlugin: not reported to Dart
                break;
            case 19: {
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                activity.surfaceName = surfaceType;
                activity.runOnUiThread(new ActivityTask(activity, 11));
                break;
            }
        }
    }

    public void onBandwidth(long bytesPerSecond) {
        switch (kind) {
            case 18: // LivePlayerPlugin: not reported to Dart
                break;
            case 19: {
                NativeLivePlayerActivity activity = (NativeLivePlayerActivity) target;
                // Stored as received, in bytes per second, with no conversion.
                activity.bitrateBytes = bytesPerSecond;
                activity.runOnUiThread(new ActivityTask(activity, 11));
                break;
            }
        }
    }
}
