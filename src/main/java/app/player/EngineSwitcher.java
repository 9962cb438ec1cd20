/*
 * Switches a live playback host to a new player engine and starts playback. run creates the
 * engine, attaches it to the container, plays the media list with the given headers and buffer
 * size, and then calls the callback. If a requested IJK engine fails at any step, run logs the
 * failure, marks the host as fallen back to MEDIA3, releases the failed engine, and retries with a
 * Media3Engine. A failure for any other requested engine, or a failed retry, is rethrown
 * unchanged. The reporter is told about fallbacks and their reasons.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;

import app.playback.LivePlaybackHost;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import app.player2.EngineType;
import app.player2.IjkLoader;
import app.player2.PlayerEngine;

import kotlin.collections.CollectionsKt;
import app.events.PlayerEventSink;

import app.media3.Media3Engine;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class EngineSwitcher implements Runnable {
    public final LivePlaybackHost playerHolder;
    public final ViewGroup container;
    public final PlayerEventSink source;
    public final List mediaList;
    public final Map headers;
    public final int bufferMs;
    public final EngineType requestedEngine;
    public final Function0 callback;
    public final Reporter reporter;
    public final boolean allowFallback;

    public EngineSwitcher(LivePlaybackHost playerHolder, ViewGroup container, PlayerEventSink source, List mediaList, Map headers, int bufferMs, EngineType requestedEngine, Function0 callback, Reporter reporter, boolean allowFallback) {
        this.playerHolder = playerHolder;
        this.container = container;
        this.source = source;
        this.mediaList = mediaList;
        this.headers = headers;
        this.bufferMs = bufferMs;
        this.requestedEngine = requestedEngine;
        this.callback = callback;
        this.reporter = reporter;
        this.allowFallback = allowFallback;
    }

    @Override
    public void run() {
        LivePlaybackHost playerHolder = this.playerHolder;
        ViewGroup container = this.container;
        PlayerEventSink source = this.source;
        List mediaList = this.mediaList;
        Map headers = this.headers;
        int bufferMs = this.bufferMs;
        EngineType requestedEngine = this.requestedEngine;
        Function0 callback = this.callback;
        Reporter reporter = this.reporter;
        boolean allowFallback = this.allowFallback;
        // createEngine gets true only when fallback is allowed and IJK is requested. In every
        // other case it gets false.
        boolean createIjk = allowFallback && requestedEngine == EngineType.IJK;
        try {
            playerHolder.engine = playerHolder.createEngine(source, createIjk);
            // After creation, a fallback flag on the host while IJK was requested is reported as
            // MEDIA3. The reason is IjkLoader.loadError, or "ijk_unavailable" if that is null.
            if (playerHolder.fellBack && requestedEngine == EngineType.IJK) {
                String loadError = IjkLoader.loadError;
                reporter.report(EngineType.MEDIA3, loadError != null ? loadError : "ijk_unavailable");
            }
            PlayerEngine playerEngine = (PlayerEngine) playerHolder.engine;
            // A null engine makes checkNotNull throw. That throw lands in the catch below like any
            // other failure, so for IJK it also triggers the Media3 retry.
            Intrinsics.checkNotNull(playerEngine);
            playerEngine.attach(container);
            PlayerEngine playerEngine2 = (PlayerEngine) playerHolder.engine;
            Intrinsics.checkNotNull(playerEngine2);
            playerEngine2.play(mediaList, headers, bufferMs);
            // The callback runs only after play returns without throwing.
            callback.invoke();
        } catch (Throwable t) {
            Throwable th = t;
            // The map entries are joined with spaces as key=value in insertion order, for example
            // "requested=IJK msg=timeout". If the exception has no message, its simple class name
            // is used.
            String summary = CollectionsKt.joinToString(MapsKt.mapOf(new Pair("requested", requestedEngine.name()), new Pair("msg", th.getMessage() == null ? th.getClass().getSimpleName() : th.getMessage())).entrySet(), " ", "", "", -1, "...", null);
            Log.i("PFAST_VIDEO", summary.length() == 0 ? "ENGINE_SWITCH_FAIL" : "ENGINE_SWITCH_FAIL " + summary);
            // Whether the retry happens depends only on requestedEngine, not on allowFallback.
            if (requestedEngine != EngineType.IJK) {
                throw sneakyThrow(th);
            }
            // The host's mode and fallback flag are set before the Media3 engine is built, so they
            // stay set even if the retry fails.
            playerHolder.engineMode = EngineType.MEDIA3;
            playerHolder.fellBack = true;
            // The failed IJK engine is released first, so its player and views do not outlive it.
            PlayerEngine failedEngine = playerHolder.engine;
            if (failedEngine != null) {
                failedEngine.release();
            }
            try {
                playerHolder.engine = new Media3Engine((Context) playerHolder.context, source);
                // The new engine takes the host's current fill setting, because it does not
                // inherit anything from the failed engine.
                playerHolder.engine.setZoomToFill(playerHolder.fill);
                PlayerEngine playerEngine3 = (PlayerEngine) playerHolder.engine;
                Intrinsics.checkNotNull(playerEngine3);
                playerEngine3.attach(container);
                PlayerEngine playerEngine4 = (PlayerEngine) playerHolder.engine;
                Intrinsics.checkNotNull(playerEngine4);
                playerEngine4.play(mediaList, headers, bufferMs);
                // The fallback is reported only after Media3 playback starts. The reason is the
                // original IJK failure's message, or "ijk_switch_fail" if it has none.
                reporter.report(EngineType.MEDIA3, th.getMessage() != null ? th.getMessage() : "ijk_switch_fail");
                callback.invoke();
            } catch (Throwable t2) {
                Throwable th2 = t2;
                // The engine is cleared so the host does not keep a Media3 engine that failed
                // partway through setup.
                playerHolder.engine = null;
                String fallbackSummary = CollectionsKt.joinToString(MapsKt.mapOf(new Pair("msg", th2.getMessage() == null ? th2.getClass().getSimpleName() : th2.getMessage())).entrySet(), " ", "", "", -1, "...", null);
                Log.i("PFAST_VIDEO", fallbackSummary.length() == 0 ? "ENGINE_SWITCH_FALLBACK_FAIL" : "ENGINE_SWITCH_FALLBACK_FAIL " + fallbackSummary);
                throw sneakyThrow(th2);
            }
        }
    }

    // Rethrows any throwable unchanged from run(), which declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never throws ClassCastException. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)" to end the
        // path.
        throw (T) thrown;
    }
}
