/*
 * Turns ExoPlayer callbacks for a LivePlayerController into PlayerEventSink events, APP_VIDEO log
 * lines and timers on the controller's main handler. Some SurfaceView errors switch the output to
 * a TextureView and reopen the same URL under the same generation. These are codes 4001, 4003 and
 * 7001, and any error whose message mentions a surface. Other errors cancel the start timeout and
 * are reported. The first rendered frame moves the controller from started to retryPending. Those
 * two flags decide what buffering and ready schedule: a 15 s StallWatchdog that logs, or a 400 ms
 * one that reattaches output.
 */
package app.live;

import android.os.Handler;

import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.events.PlayerEventSink;

import click.pfast.pfast.NativeLivePlayerActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import app.media2.MediaUtils;

import kotlin.text.StringsKt;

import java.util.Locale;

import java.util.Map;

public final class PlayerStateListener implements Player.Listener {
    public final LivePlayerController player;

    public PlayerStateListener(LivePlayerController livePlayerController) {
        this.player = livePlayerController;
    }

    /**
     * Every error is logged first. Errors on a TextureView end the session: started is cleared,
     * the timeout is cancelled and onError is sent. So do SurfaceView errors outside the listed
     * codes and surface messages.
     */
    @Override
    public final void onPlayerError(PlaybackException playerError) {
        LivePlayerController livePlayerController = this.player;
        PlayerEventSink reporter = livePlayerController.eventReporter;
        Intrinsics.checkNotNullParameter(playerError, "error");
        int i = playerError.errorCode;
        String message = playerError.getMessage();
        if (message == null) {
            message = "player_error";
        }
        Pair hostEntry = new Pair("playerHost", "NativeLivePlayerActivity");
        String str = livePlayerController.usingTextureView ? "TextureView" : "SurfaceView";
        Pair[] entries = new Pair[5];
        entries[0] = hostEntry;
        entries[1] = new Pair("surfaceType", str);
        Integer generation = livePlayerController.generation;
        entries[2] = new Pair("gen", generation);
        Integer valueOf = i;
        entries[3] = new Pair("code", valueOf);
        entries[4] = new Pair("msg", message);
        // Entries are joined as key=value pairs separated by spaces, in insertion order. For
        // example: "playerHost=NativeLivePlayerActivity surfaceType=SurfaceView gen=3 code=4001
        // msg=...".
        String details = CollectionsKt.joinToString(MapsKt.mapOf(entries).entrySet(), " ", "", "", -1, "...", null);
        Log.i("APP_VIDEO", details.length() == 0 ? "PLAYER_ERROR" : "PLAYER_ERROR ".concat(details));
        if (!livePlayerController.usingTextureView) {
            // Surface errors on a SurfaceView switch the output and reopen the current stream.
            if (i != 4001 && i != 4003 && i != 7001) {
                String message2 = playerError.getMessage();
                if (message2 == null) {
                    message2 = "";
                }
                // Locale.ROOT keeps the lowercase match independent of the device language.
                String lowerCase = message2.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (!StringsKt.contains(lowerCase, "surface", false) && !StringsKt.contains(lowerCase, "null surface", false)) {
                    // Not a listed code and no mention of a surface, so the error is final for
                    // this session.
                    livePlayerController.started = false;
                    livePlayerController.cancelTimeout();
                    reporter.onError(message, livePlayerController.generation);
                    return;
                }
            }
            // The URL, headers and generation are read before fallbackToTextureView runs, so the
            // reopen targets the stream that failed. Headers fall back to defaultHeaders when
            // currentHeaders is null.
            String str2 = livePlayerController.currentUrl;
            Map map = livePlayerController.currentHeaders;
            if (map == null) {
                map = livePlayerController.defaultHeaders;
            }
            int i2 = livePlayerController.generation;
            livePlayerController.fallbackToTextureView("player_error:" + i);
            // A null or blank URL leaves nothing to reopen, so the error is reported under the
            // captured generation.
            if (str2 != null && !StringsKt.isBlank(str2)) {
                livePlayerController.openUrl(str2, map, i2);
                return;
            }
            livePlayerController.started = false;
            livePlayerController.cancelTimeout();
            reporter.onError(message, i2);
            return;
        }
        // A TextureView has no further fallback here, so any error on it is final.
        livePlayerController.started = false;
        livePlayerController.cancelTimeout();
        reporter.onError(message, livePlayerController.generation);
    }

    /**
     * Only sizes with both sides positive are kept and forwarded, width into retryCount and height
     * into lastErrorCode. A 0x0 size is ignored.
     */
    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        int i = videoSize.width;
        if (i > 0) {
            int i2 = videoSize.height;
            if (i2 > 0) {
                LivePlayerController livePlayerController = this.player;
                livePlayerController.retryCount = i;
                livePlayerController.lastErrorCode = i2;
                livePlayerController.eventReporter.onVideoSizeChanged(i, i2);
            }
        }
    }

    /**
     * Runs once per start. It returns early when started is false and retryPending is true, which
     * is exactly the state it leaves behind.
     */
    @Override
    public final void onRenderedFirstFrame() {
        LivePlayerController livePlayerController = this.player;
        PlayerEventSink reporter = livePlayerController.eventReporter;
        if (!livePlayerController.started && livePlayerController.retryPending) {
            return;
        }
        // From here on, buffering arms the 15 s watchdog, and the ready state no longer schedules
        // a reattach.
        livePlayerController.started = false;
        livePlayerController.retryPending = true;
        livePlayerController.cancelTimeout();
        StallWatchdog stallWatchdog = livePlayerController.stallWatchdog;
        if (stallWatchdog != null) {
            livePlayerController.mainHandler.removeCallbacks(stallWatchdog);
        }
        livePlayerController.stallWatchdog = null;
        reporter.onBuffering(livePlayerController.generation, false);
        int generation = livePlayerController.generation;
        int width = livePlayerController.retryCount;
        int height = livePlayerController.lastErrorCode;
        String mime = livePlayerController.mediaKind;
        String decoder = livePlayerController.lastError;
        Intrinsics.checkNotNullParameter(mime, "mime");
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // Width and height come from retryCount and lastErrorCode, which onVideoSizeChanged and
        // DecoderEventListener fill.
        reporter.onFirstFrame(generation, width, height, mime, decoder);
        Integer valueOf = livePlayerController.generation;
        Integer valueOf2 = livePlayerController.retryCount;
        Integer valueOf3 = livePlayerController.lastErrorCode;
        String decoderName = livePlayerController.lastError;
        // The decoder shows as "-" while no decoder name has been recorded.
        String details = CollectionsKt.joinToString(MapsKt.mapOf(new Pair("playerHost", "NativeLivePlayerActivity"), new Pair("surfaceType", livePlayerController.usingTextureView ? "TextureView" : "SurfaceView"), new Pair("gen", valueOf), new Pair("w", valueOf2), new Pair("h", valueOf3), new Pair("mime", livePlayerController.mediaKind), new Pair("decoder", decoderName.length() == 0 ? "-" : decoderName), new Pair("device", MediaUtils.getDeviceInfo())).entrySet(), " ", "", "", -1, "...", null);
        Log.i("APP_VIDEO", details.length() == 0 ? "FIRST_FRAME" : "FIRST_FRAME ".concat(details));
    }

    /**
     * Player states: 2 is buffering, 3 is ready and 4 is ended. Any other state does nothing here.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        LivePlayerController livePlayerController = this.player;
        Handler handler = livePlayerController.mainHandler;
        PlayerEventSink reporter = livePlayerController.eventReporter;
        int i2 = livePlayerController.generation;
        if (i != 2) {
            if (i != 3) {
                if (i == 4) {
                    reporter.onBuffering(i2, false);
                    PlayerEventSink callback = reporter;
                    // Kind 18 sends onError with "ended" through the plugin. Kind 19 schedules
                    // ActivityTask 14 on the activity's UI thread, but only when the generation
                    // matches requestSeq, so an end from an older request is dropped. Other kinds
                    // get only the buffering update.
                    switch (callback.kind) {
                        case 18:
                            ((LivePlayerPlugin) callback.target).sendEvent("onError", i2, "ended");
                            break;
                        case 19: {
                            NativeLivePlayerActivity activity = (NativeLivePlayerActivity) callback.target;
                            if (i2 != activity.requestSeq) {
                                break;
                            }
                            activity.runOnUiThread(new ActivityTask(activity, 14));
                            break;
                        }
                    }
                    return;
                }
                return;
            }
            // Ready cancels any pending watchdog before deciding what to schedule.
            StallWatchdog stallWatchdog = livePlayerController.stallWatchdog;
            if (stallWatchdog != null) {
                handler.removeCallbacks(stallWatchdog);
            }
            livePlayerController.stallWatchdog = null;
            // While started is still true (no first frame yet), buffering is not cleared. Instead,
            // output is reattached after 400 ms if the same generation is still starting.
            if (!livePlayerController.started) {
                reporter.onBuffering(i2, false);
            }
            if (livePlayerController.started) {
                handler.postDelayed(new StallWatchdog(livePlayerController, i2, 1), 400L);
                return;
            }
            return;
        }
        // Buffering is always reported. The 15 s watchdog is armed only after a first frame, and
        // it replaces any earlier one, so at most one is pending.
        reporter.onBuffering(i2, true);
        if (livePlayerController.retryPending) {
            StallWatchdog stallWatchdog2 = livePlayerController.stallWatchdog;
            if (stallWatchdog2 != null) {
                handler.removeCallbacks(stallWatchdog2);
            }
            StallWatchdog stallWatchdog3 = new StallWatchdog(livePlayerController, i2, 0);
            livePlayerController.stallWatchdog = stallWatchdog3;
            handler.postDelayed(stallWatchdog3, 15000L);
        }
    }
}
