/*
 * Connects a Flutter method channel to a native live player. Calls arrive in onMethodCall, where
 * their arguments are parsed and most are posted to the main-thread handler as task objects, which
 * then call back into the helpers below. An open in progress is tracked by the generation counter,
 * the opening flag, pendingResult and a posted timeout task. openSucceeded, failOpen and
 * cancelOpen each clear pendingResult before answering it, and the first two drop calls whose
 * generation differs from the current one, so stale callbacks from older opens are ignored.
 * attachView creates or reuses the playback host and its surface, and onDetachedFromEngine stops
 * and releases it.
 */
package app.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.events.PlayerEventSink;
import app.media.TypefaceLoader;
import app.playback.LivePlaybackHost;
import app.player2.EngineType;
import app.player2.IjkLoader;
import app.player2.IjkLivePlayer;
import app.player2.PlayerEngine;
import tasks.MainThreadTask;
import timeout.OpenTimeoutTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MethodChannel bridge for live playback through IjkPlayer.
 *
 * - open: hands the collected URLs to the IjkPlayer engine of the playback host.
 * - onAttachedToEngine: registers the method channel and the native view factory.
 */
public final class LivePlayerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    // ===== Fields =====
    public Context appContext;
    /**
     * Set in onAttachedToEngine; onDetachedFromEngine throws if it is still null.
     */
    public MethodChannel channel;
    /**
     * Created lazily by the first attachView and reset to null on detach, so the next attachView
     * builds a fresh host.
     */
    public LivePlaybackHost host;
    /**
     * Bound to the main looper; channel commands, events and the open timeout are all posted here,
     * so the helpers run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FrameLayout container;
    /**
     * Defaults to true and is pushed to the host through setFill at the end of every attachView.
     */
    public boolean fillMode = true;
    /**
     * Read by openSources to tighten the IjkPlayer settings and to keep only the first URL.
     */
    public boolean preferLowLatency;

    /**
     * Identifies the current open. Only cancelOpen increments it here, and only when a result was
     * pending, so callbacks tagged with an older number no longer match.
     */
    public int generation;
    /**
     * -1 means no generation has failed yet; failOpen stores the failed generation so that a
     * repeated failure for it is ignored once opening is false.
     */
    public int failedGeneration = -1;

    /**
     * Handed to the host as its listener on every attachView.
     */
    public final PlayerEventSink eventListener = new PlayerEventSink(18, this);

    /**
     * Time in milliseconds of the last buffering-start event sent, used by the 300 ms throttle in
     * notifyBuffering.
     */
    public long lastBufferingTime;

    /**
     * True while an open waits for its first frame; openSucceeded only acts while it is set.
     */
    public boolean opening;

    /**
     * Channel reply for the open in progress; each path nulls it before replying, so it is
     * answered at most once through these helpers.
     */
    public MethodChannel.Result pendingResult;

    public OpenTimeoutTask pendingTimeout;

    public long pendingSince;

    /**
     * Cleared by cancelOpen, failOpen and detach, but left in place by openSucceeded.
     */
    public Triple<Object, Map, Integer> pendingSource;

    public List sourceUrls;

    // ===== Host helpers =====

    public final void cancelTimeout() {
        OpenTimeoutTask timeoutTask = this.pendingTimeout;
        if (timeoutTask != null) {
            // Removing the posted runnable keeps the timeout from firing after the open has
            // already ended.
            this.mainHandler.removeCallbacks(timeoutTask);
        }
        // Nulled even when no task was set, so the field never points at a removed runnable.
        this.pendingTimeout = null;
    }

    public final void cancelOpen() {
        // The source is dropped and the timeout cancelled even when nothing is pending.
        this.pendingSource = null;
        cancelTimeout();
        MethodChannel.Result result = this.pendingResult;
        // With no pending result the generation stays the same; cancelling only advances it when
        // there was an open to answer.
        if (result != null) {
            this.opening = false;
            this.pendingResult = null;
            // An exception thrown while sending the error reply is swallowed, so the generation
            // below still advances.
            try {
                result.error("cancelled", "cancelled", null);
            } catch (Exception e) {
            }
            // Example: with generation 4 pending, cancelling makes it 5, and a late
            // openSucceeded(4) or failOpen(..., 4) returns early.
            this.generation++;
        }
    }

    public final void failOpen(String reason, int gen) {
        // Reports from an older generation are dropped.
        if (gen != this.generation) {
            return;
        }
        // Proceeds while the open is still in flight, or the first time this generation fails.
        // Example: failOpen("a", 7) with opening true records 7; a second failOpen("b", 7) sees
        // opening false and failedGeneration 7, so it does nothing.
        if (this.opening || this.failedGeneration != gen) {
            this.opening = false;
            this.failedGeneration = gen;
            cancelTimeout();
            this.pendingSource = null;
            MethodChannel.Result result = this.pendingResult;
            // Cleared before replying so a nested or later call cannot answer the same result
            // again.
            this.pendingResult = null;
            if (result != null) {
                try {
                    result.error("open_failed", reason, null);
                } catch (Exception e) {
                }
            }
        }
    }

    /** The first frame of the current open answers its pending result with success. */
    public final void openSucceeded(int gen) {
        // A first frame that arrives after failOpen has cleared opening, or after cancelOpen has
        // moved the generation on, does nothing.
        if (gen != this.generation || !this.opening) {
            return;
        }
        this.opening = false;
        cancelTimeout();
        MethodChannel.Result result = this.pendingResult;
        this.pendingResult = null;
        if (result != null) {
            result.success(null);
        }
    }

    /**
     * Wraps the event name, generation and payload in a DelayedAction and posts it, so the event
     * runs after the current main-thread work even when called on the main thread.
     */
    public final void sendEvent(String value, int generation, Serializable other) {
        final DelayedAction delayedAction = new DelayedAction(this, value, generation, other);
        this.mainHandler.post(delayedAction);
    }

    public final void notifyBuffering(int generation, boolean isBuffering, boolean ignoreThrottle) {
        // Only buffering starts are throttled; buffering-end events are always sent and leave the
        // timestamp unchanged.
        if (isBuffering) {
            if (!ignoreThrottle) {
                long elapsed = System.currentTimeMillis() - this.lastBufferingTime;
                // Example: last start at 1000 ms, next at 1250 gives elapsed 250 and is dropped;
                // at 1300 it is sent and the timestamp becomes 1300. A negative elapsed from a
                // clock moved backwards is not suppressed.
                if (0 <= elapsed && elapsed < 300) {
                    return;
                }
            }
            // Also updated for forced events, so a forced start restarts the 300 ms window.
            this.lastBufferingTime = System.currentTimeMillis();
        }
        sendEvent("onBuffering", generation, Boolean.valueOf(isBuffering));
    }

    /**
     * Attaches the given container to the playback host, creating the host on first use.
     * With hard set, the IjkPlayer texture view is always rebuilt; otherwise a texture view
     * that is already in the container with a valid surface is reused.
     */
    public final void attachView(FrameLayout c, boolean hard) {
        LivePlaybackHost currentHost = this.host;
        if (currentHost == null) {
            Context context = this.appContext;
            // Precondition: onAttachedToEngine must have stored the context before the first
            // attach.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                throw null;
            }
            LivePlaybackHost newHost = new LivePlaybackHost(context, 3);
            newHost.engineMode = EngineType.IJK;
            this.host = newHost;
            newHost.attach(c, eventListener);
            // On this first-attach path the new engine is tagged and fill is applied, then the
            // method returns without any surface-reuse checks.
            PlayerEngine e = (PlayerEngine) newHost.engine;
            if (e instanceof IjkLivePlayer) {
                IjkLivePlayer ipp = (IjkLivePlayer) e;
                ipp.playerHost = "IjkEmbed";
            }
            newHost.setFill(this.fillMode);
            return;
        }
        // Reuse path: the existing host is pointed at the new container and listener before the
        // engine is examined.
        currentHost.container = c;
        currentHost.listener = eventListener;
        PlayerEngine e2 = (PlayerEngine) currentHost.engine;
        if (e2 instanceof IjkLivePlayer) {
            final IjkLivePlayer ipp2 = (IjkLivePlayer) e2;
            ipp2.container = c;
            TextureView vv = ipp2.textureView;
            // False when there is no texture view; because of the short circuit, vv.isAvailable()
            // is then never called on null.
            boolean sameParent = vv != null && vv.getParent() == c;
            Surface currentSurface = ipp2.surface;
            // Fastest case: same container, view available, first frame already shown and surface
            // valid. The surface is kept and re-set, and the video scale is reapplied.
            if (!hard && sameParent && vv.isAvailable() && ipp2.firstFrameShown
                    && currentSurface != null && currentSurface.isValid()) {
                Map baseInfoBase = ipp2.baseInfo();
                Integer num = ipp2.generation;
                Map baseInfoTail = MapsKt.mapOf(new Pair("reason", "afterFirstFrame"), new Pair("gen", num));
                LinkedHashMap merged = new LinkedHashMap<>(baseInfoBase);
                merged.putAll(baseInfoTail);
                // Kotlin joins entries as their key=value text, separated by spaces; a limit of -1
                // means no truncation.
                String infoStr = CollectionsKt.joinToString(merged.entrySet(), " ", "", "", -1, "...", null);
                // The bare tag is logged when the info map is empty.
                String msg = infoStr.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(infoStr) : "SURFACE_REBIND_SKIP";
                Log.i("PFAST_VIDEO", msg);
                ipp2.setPlayerSurface(ipp2.surface);
                ipp2.applyVideoScale();
            } else {
                Surface validSurface = ipp2.surface;
                // Same checks without the first-frame condition: the surface is re-set but the
                // scale is not reapplied.
                if (!hard && sameParent && vv.isAvailable() && validSurface != null && validSurface.isValid()) {
                    Map baseInfoBase2 = ipp2.baseInfo();
                    Integer num2 = ipp2.generation;
                    Map baseInfoTail2 = MapsKt.mapOf(new Pair("reason", "sameValidSurface"), new Pair("gen", num2));
                    LinkedHashMap merged2 = new LinkedHashMap<>(baseInfoBase2);
                    merged2.putAll(baseInfoTail2);
                    String infoStr2 = CollectionsKt.joinToString(merged2.entrySet(), " ", "", "", -1, "...", null);
                    String msg2 = infoStr2.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(infoStr2) : "SURFACE_REBIND_SKIP";
                    Log.i("PFAST_VIDEO", msg2);
                    ipp2.setPlayerSurface(ipp2.surface);
                } else {
                    // Otherwise the texture view is rebuilt in c, labelled by whether hard was
                    // requested.
                    ipp2.attachTextureView(c, hard ? "reattach_hard" : "reattach");
                    Surface rebuiltSurface = ipp2.surface;
                    Surface surface = null;
                    // The rebuilt surface goes to the player only if it is already valid;
                    // otherwise no surface is set here.
                    if (rebuiltSurface != null && rebuiltSurface.isValid()) {
                        surface = rebuiltSurface;
                    }
                    if (surface != null) {
                        ipp2.setPlayerSurface(surface);
                    }
                }
            }
        } else {
            // For a non-IjkPlayer engine no surface logic runs. A missing engine goes through
            // host.attach, and an existing one is attached to c directly.
            if (e2 == null) {
                currentHost.attach(c, eventListener);
            } else {
                e2.attach(c);
            }
        }
        // The engine is read again after any attach call, then tagged and given the fill mode, so
        // every reuse path ends the same way.
        PlayerEngine e3 = (PlayerEngine) currentHost.engine;
        if (e3 instanceof IjkLivePlayer) {
            IjkLivePlayer ipp3 = (IjkLivePlayer) e3;
            ipp3.playerHost = "IjkEmbed";
        }
        currentHost.setFill(this.fillMode);
    }

    /**
     * Opens the given URLs on the attached engine. In low-latency mode the IjkPlayer
     * settings are adjusted and only the first URL is used, otherwise up to two.
     */
    public final void openSources(List filteredUrls, Map cookie, int gen) {
        LivePlaybackHost currentHost = this.host;
        // Without a host there is no engine to play on, so the open fails for this generation.
        if (currentHost == null) {
            failOpen("no_host", gen);
            return;
        }
        boolean lowLatency = this.preferLowLatency;
        if (lowLatency) {
            PlayerEngine engine = (PlayerEngine) currentHost.engine;
            if (engine instanceof IjkLivePlayer) {
                IjkLivePlayer ipp = (IjkLivePlayer) engine;
                // Low-latency values: a 12000 ms timeout, no retries, a single URL and a minimum
                // of 8 frames; they apply only when the engine is an IjkLivePlayer.
                ipp.timeoutMs = 12000L;
                ipp.retryLimit = 0;
                ipp.maxUrls = 1;
                ipp.minFrames = 8;
            }
        }
        // Forced past the throttle so that every open reports a buffering start.
        notifyBuffering(gen, true, true);
        try {
            // Example: with three URLs, normal mode plays the first two and low-latency mode only
            // the first.
            List effectiveUrls = lowLatency ? CollectionsKt.take(filteredUrls, 1) : CollectionsKt.take(filteredUrls, 2);
            PlayerEngine engine = (PlayerEngine) currentHost.engine;
            if (engine != null) {
                engine.play(effectiveUrls, cookie, gen);
            } else {
                // Thrown on purpose so that a missing engine is reported through the same catch as
                // a failing play call.
                throw new IllegalStateException("LivePlaybackHost: engine not attached");
            }
        } catch (Throwable th) {
            // Any throwable becomes an open failure, using its message or the fallback text when
            // the message is null.
            String message = th.getMessage();
            if (message == null) {
                message = "ijk_open";
            }
            failOpen(message, gen);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object arguments = call.arguments;
        String method = call.method;
        // A null method name falls through to notImplemented.
        if (method != null) {
            Handler handler = this.mainHandler;
            switch (method) {
                case "rebindSurface": {
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object hardValue = map != null ? map.get("hard") : null;
                    // Defaults to false when the key is missing or is not a Boolean.
                    boolean hard = hardValue instanceof Boolean ? (Boolean) hardValue : false;
                    handler.post(new PlayerFlagTask(this, result, hard));
                    return;
                }
                case "setScaleMode":
                case "setFill": {
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object fillValue = map != null ? map.get("fill") : null;
                    // Both method names share this handler; fill defaults to true.
                    boolean fill = fillValue instanceof Boolean ? (Boolean) fillValue : true;
                    handler.post(new PlayerFlagTask(this, fill, result));
                    return;
                }
                case "open": {
                    Map map;
                    if (arguments instanceof Map) {
                        map = (Map) arguments;
                    } else {
                        map = null;
                    }
                    // Arguments that are not a map are treated as empty, which leads to the
                    // bad_url reply below.
                    if (map == null) {
                        map = MapsKt.emptyMap();
                    }
                    Object urlValue = map.get("url");
                    String url = null;
                    if (urlValue != null) {
                        url = urlValue.toString();
                    }
                    if (url == null) {
                        url = "";
                    }
                    Object urlsValue = map.get("urls");
                    // A non-empty urls list takes priority over url.
                    List urls = urlsValue instanceof List ? (List) urlsValue : null;
                    List list = null;
                    if (urls != null) {
                        ArrayList orderedSet = new ArrayList();
                        // Null items and empty strings are skipped; order is kept and duplicates
                        // are not removed.
                        for (Object item : urls) {
                            if (item != null) {
                                String urlStr = item.toString();
                                if (urlStr != null && urlStr.length() > 0) {
                                    orderedSet.add(urlStr);
                                }
                            }
                        }
                        // Example: ["", "a", "b", "c"] gives [a, b]; [""] gives an empty list,
                        // which becomes null so that url is used instead.
                        list = CollectionsKt.take(orderedSet, 2);
                        if (list.isEmpty()) {
                            list = null;
                        }
                    }
                    if (list == null) {
                        // An empty url leaves the list empty, which is rejected below.
                        if (url.length() <= 0) {
                            url = null;
                        }
                        if (url != null) {
                            list = TypefaceLoader.singletonListOf(url);
                        } else {
                            list = CollectionsKt.emptyList();
                        }
                    }
                    Object genValue = map.get("gen");
                    // Any Number is accepted and truncated by intValue; a missing or non-numeric
                    // gen becomes 0.
                    Number genNumber = genValue instanceof Number ? (Number) genValue : null;
                    int intValue = 0;
                    if (genNumber != null) {
                        intValue = genNumber.intValue();
                    }
                    Object fastSwitchValue = map.get("fastSwitch");
                    Boolean fastSwitchFlag = fastSwitchValue instanceof Boolean ? (Boolean) fastSwitchValue : null;
                    boolean fastSwitch = false;
                    if (fastSwitchFlag != null) {
                        fastSwitch = fastSwitchFlag;
                    }
                    Object bufferProfileValue = map.get("bufferProfile");
                    String profileName = null;
                    if (bufferProfileValue != null) {
                        profileName = bufferProfileValue.toString();
                    }
                    BufferProfile bufferProfile;
                    // Exact string matches only; null or any other value selects NORMAL.
                    if (Intrinsics.areEqual(profileName, "zap")) {
                        bufferProfile = BufferProfile.ZAP;
                    } else if (Intrinsics.areEqual(profileName, "stable")) {
                        bufferProfile = BufferProfile.STABLE;
                    } else {
                        bufferProfile = BufferProfile.NORMAL;
                    }
                    Object headersValue = map.get("headers");
                    Map headersArg = headersValue instanceof Map ? (Map) headersValue : null;
                    Map headers = null;
                    if (headersArg != null) {
                        // Entries with a null key or value are dropped, and the rest are
                        // stringified. headers stays null when no map is given.
                        ArrayList headerPairs = new ArrayList();
                        for (Map.Entry entry : (Iterable<Map.Entry>) headersArg.entrySet()) {
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            if (key != null && value != null) {
                                headerPairs.add(new Pair(key.toString(), value.toString()));
                            }
                        }
                        headers = MapsKt.toMap(headerPairs);
                    }
                    // The URL check runs before the loader check, so an empty request never
                    // triggers loading.
                    if (list.isEmpty()) {
                        result.error("bad_url", "empty", null);
                        return;
                    }
                    // The library is loaded synchronously on the calling thread before anything is
                    // posted; on failure the loader's reason goes back as the error detail.
                    if (!IjkLoader.INSTANCE.ensureLoaded()) {
                        result.error("ijk_unavailable", IjkLoader.unavailableReason(), null);
                        return;
                    }
                    handler.post(new StartPlaybackTask(this, list, headers, intValue, fastSwitch, bufferProfile, result));
                    return;
                }
                case "play":
                    // play, stop, pause and dispose each post a PlayerControlTask with its own
                    // integer code; the task answers the result later.
                    handler.post(new PlayerControlTask(this, result, 1));
                    return;
                case "stop":
                    handler.post(new PlayerControlTask(this, result, 0));
                    return;
                case "pause":
                    handler.post(new PlayerControlTask(this, result, 2));
                    return;
                case "ensureLoaded":
                    // Answered directly with the loader's boolean instead of being posted.
                    result.success(IjkLoader.INSTANCE.ensureLoaded());
                    return;
                case "dispose":
                    handler.post(new PlayerControlTask(this, result, 3));
                    return;
                case "cancelOpen": {
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object genValue = map != null ? map.get("gen") : null;
                    Number gen = genValue instanceof Number ? (Number) genValue : null;
                    // gen may be null when it is missing or not a number.
                    handler.post(new MainThreadTask(gen, this, result, 5));
                    return;
                }
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        // Stored first because attachView needs it to build the host.
        Context applicationContext = binding.getApplicationContext();
        this.appContext = applicationContext;
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "click.pfast/native_ijk_live");
        this.channel.setMethodCallHandler(this);
        // The view factory gets two listeners on this plugin, built with codes 0 and 1.
        VideoViewFactory viewFactory = new VideoViewFactory(new PlayerViewAttachListener(this, 0), new PlayerViewAttachListener(this, 1));
        binding.getPlatformViewRegistry().registerViewFactory("click.pfast/native_ijk_live_view", viewFactory);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        // A null channel means onAttachedToEngine never ran; that case throws below.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            cancelTimeout();
            // The pending result is dropped without a reply, and the timeout cancelled just before
            // no longer fires.
            this.pendingResult = null;
            this.pendingSource = null;
            LivePlaybackHost currentHost = this.host;
            if (currentHost != null) {
                PlayerEngine playerEngine = (PlayerEngine) currentHost.engine;
                if (playerEngine != null) {
                    // The engine is stopped before it is released, reading it from the host each
                    // time.
                    playerEngine.stop();
                }
                PlayerEngine playerEngine2 = (PlayerEngine) currentHost.engine;
                if (playerEngine2 != null) {
                    playerEngine2.release();
                }
                // The host's engine, views, container and listener are cleared so it keeps no
                // references to the old views.
                currentHost.engine = null;
                ViewGroup viewGroup = (ViewGroup) currentHost.container;
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                currentHost.container = null;
                currentHost.listener = null;
            }
            this.host = null;
            this.container = null;
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("channel");
        throw null;
    }
}
