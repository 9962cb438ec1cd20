/*
 * Plays a live stream through IjkMediaPlayer into a TextureView, as one PlayerEngine
 * implementation. play trims the url list, stores a pending request and waits for a valid Surface;
 * openWhenSurfaceReady then hands the request to openUrl. openUrl checks hardware decoding and the
 * native libraries, reuses or builds the player, applies options and starts an asynchronous
 * prepare with a timeout. Failures go to the PlayerEventSink as onError with a reason and the
 * generation of the open, and tryNext moves on to the next url while fallback is on. Delayed work
 * is posted to a main-thread Handler or the view, and the cancel methods remove queued tasks
 * before the state they use is reset or released.
 */
package app.player2;

import kotlin.text.StringsKt;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import app.live.BufferProfile;
import app.live.MediaCodecDecision;

import app.media.TypefaceLoader;

import app.media2.MediaUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.events.PlayerEventSink;

import app.player.PlaybackStats;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import kotlin.Pair;
import kotlin.Triple;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class IjkLivePlayer implements PlayerEngine {

    /**
     * Reset to false by play, openUrl and release, so it refers only to the current open.
     */
    public boolean firstFrameShown;
    /**
     * Wall-clock time of the last play call, used as the base for surfaceReadyMs in the OPEN_START
     * log and for elapsed time in getStats; 0 means not started.
     */
    public long playStartMs;
    /**
     * Position in urls of the url being opened; play sets it to 0 and switchToNextUrl only moves
     * it forward.
     */
    public int urlIndex;
    /**
     * Request headers from play, reused when switchToNextUrl opens a later url; null is sent as an
     * empty map.
     */
    public Map headers;
    /** Whether switching to the next url is still allowed */
    public boolean fallbackEnabled;
    /**
     * Reset to 0 by play and reported in getStats.
     */
    public int errorCount;
    /**
     * Video size in pixels, used by applyVideoScale and getStats; 0 means unknown, which makes
     * applyVideoScale fall back to the identity transform.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Last value computed by getStats from the player's TCP speed, in bits per second.
     */
    public long bitrate;

    /* Pending handler tasks */
    public DelayedAction progressTask;
    /**
     * Posted by openUrl with that open's generation, timeoutMs after prepareAsync; cancelTimeout
     * removes it.
     */
    public DelayedTask timeoutTask;
    /**
     * Removed by cancelStall on each open, stop and release.
     */
    public DelayedTask stallTask;
    /**
     * The url, headers and generation from play, kept until openWhenSurfaceReady finds a valid
     * surface or gives up, or until stop or release drops it.
     */
    public Triple pendingRequest;
    /**
     * Number of 50 ms surface polls for the current request; past 40 the request fails with
     * no_surface.
     */
    public int surfaceWaitCount;
    /** Token that invalidates stale surface retries */
    public int surfaceWaitToken;
    /**
     * Current surface poll, posted 50 ms ahead by openWhenSurfaceReady.
     */
    public DelayedTask retryTask;
    /**
     * Cleared by openUrl for each new open.
     */
    public boolean prepareDone;
    /**
     * Reset to 0 on each open and on release, together with stallReported.
     */
    public long stallSinceMs;
    /**
     * Removed from the handler and cleared by openUrl and release.
     */
    public DelayedTask startTask;
    public boolean stallReported;

    /* View and surface */
    public ViewGroup container;
    /**
     * Current video view; applyVideoScale sets its transform.
     */
    public TextureView textureView;
    /**
     * Wraps the TextureView's texture; openUrl hands it to the player only while isValid is true,
     * and releaseSurface frees it.
     */
    public Surface surface;
    /**
     * Time the first valid surface was seen after play, 0 until then; play resets it so
     * surfaceReadyMs measures each play on its own.
     */
    public long surfaceReadyAt;

    /**
     * Reused across opens through reset; releasePlayer clears the field before tearing the player
     * down.
     */
    public IjkMediaPlayer player;
    /**
     * Caller-supplied number stored by play and openUrl, passed with every onError and onBuffering
     * call and to the timeout task.
     */
    public int generation;
    /**
     * Set when openUrl starts, and cleared on each early failure in it, when the surface wait
     * gives up, and by stop.
     */
    public boolean opening;
    public final Context context;
    public final PlayerEventSink listener;
    public final EngineType id;
    public final Handler handler;
    /**
     * Delay between prepareAsync and the timeout task, 12000 ms by default.
     */
    public long timeoutMs;
    public int retryLimit;
    /**
     * Cap on the urls kept by play, 2 by default, with the cap never taken below 1.
     */
    public int maxUrls;
    /**
     * Value passed as the min-frames player option, 10 by default.
     */
    public int minFrames;
    public String playerHost;
    /**
     * Trimmed list from play; empty until the first play.
     */
    public List urls;
    /**
     * When true and the video size is known, applyVideoScale crops to fill the view instead of
     * stretching.
     */
    public boolean zoomToFill;
    /**
     * Reported by getStats, which also derives the codec type from it; "-" until set.
     */
    public String codecName;
    /**
     * Set to true by openUrl once the decoder check passes.
     */
    public boolean hwDecode;
    /**
     * Reported in getStats; "-" by default.
     */
    public String streamFormat;
    public long lastPositionMs;
    /**
     * Chooses max-buffer-size in applyOptions, and ZAP also adds low-delay format flags.
     */
    public BufferProfile profile;

    /* Listeners */
    public final SurfaceListener surfaceListener;
    public final PreparedListener preparedListener;
    public final PlayerListener infoListener;
    public final PlayerListener errorListener;

    /**
     * The handler uses the main looper, so the timeout, progress and surface-poll tasks run on the
     * UI thread. The listeners are built once here and shared by every player this instance
     * creates.
     */
    public IjkLivePlayer(Context context, PlayerEventSink listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.listener = listener;
        id = EngineType.IJK;
        handler = new Handler(Looper.getMainLooper());
        timeoutMs = 12000L;
        retryLimit = 1;
        maxUrls = 2;
        minFrames = 10;
        playerHost = "IjkLive";
        urls = CollectionsKt.emptyList();
        zoomToFill = true;
        codecName = "-";
        hwDecode = true;
        streamFormat = "-";
        lastPositionMs = -1L;
        profile = BufferProfile.NORMAL;
        surfaceListener = new SurfaceListener(1, this);
        preparedListener = new PreparedListener(9);
        infoListener = new PlayerListener(this);
        errorListener = new PlayerListener(this);
    }

    /** Returns the stream extension of the url, ignoring the query part */
    public static String streamExtension(String url) {
        String path = StringsKt.substringBefore(url, '?', url).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(path, "toLowerCase(...)");
        if (path.endsWith(".m3u8")) {
            return "m3u8";
        }
        if (path.endsWith(".ts")) {
            return "ts";
        }
        // Any other ending, including a url that ends in a '#' fragment, gives "-".
        return "-";
    }

    /**
     * Returns false with no side effect when fallback is off or the current url is the last one.
     * Otherwise it advances urlIndex and opens that url at once with the saved headers and current
     * generation, skipping the surface wait; e.g. with 2 urls and urlIndex 0 it opens urls[1], and
     * a second call returns false.
     */
    public final boolean switchToNextUrl() {
        if (!fallbackEnabled || urlIndex + 1 >= urls.size()) {
            return false;
        }
        int index = ++urlIndex;
        openUrl((String) urls.get(index), headers, generation);
        return true;
    }

    @Override
    public final void play(List urls, Map headers, int generation) {
        Intrinsics.checkNotNullParameter(urls, "urls");
        this.generation = generation;
        this.headers = headers;
        int maxUrls = this.maxUrls;
        // Keeps at most maxUrls urls; e.g. 5 urls with maxUrls 2 leaves 2, so only one fallback is
        // possible.
        this.urls = CollectionsKt.take(urls, maxUrls < 1 ? 1 : maxUrls);
        urlIndex = 0;
        fallbackEnabled = true;
        errorCount = 0;
        firstFrameShown = false;
        playStartMs = System.currentTimeMillis();
        surfaceReadyAt = 0L;
        // Invalidates any surface poll left from an earlier play before the wait counter restarts.
        cancelSurfaceRetry();
        surfaceWaitCount = 0;
        PlaybackStats.currentEngine = EngineType.IJK;
        // An empty list ends the session here: fallback is turned off and no request is queued.
        if (this.urls.isEmpty()) {
            fallbackEnabled = false;
            listener.onError("empty_url", generation);
            return;
        }
        String url = (String) this.urls.get(0);
        cancelSurfaceRetry();
        pendingRequest = new Triple(url, headers, generation);
        // Opens at once if a valid surface already exists, otherwise starts polling.
        openWhenSurfaceReady();
    }

    /**
     * TextureView stretches the frame to the view's bounds; this transform scales one axis back so
     * the picture keeps its aspect ratio and overflows the other axis, cropping it around the
     * center.
     */
    public final void applyVideoScale() {
        TextureView textureView = this.textureView;
        if (textureView == null) {
            return;
        }
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        if (width > 0 && height > 0) {
            if (zoomToFill && videoWidth > 0 && videoHeight > 0) {
                float videoRatio = (float) videoWidth / videoHeight;
                float viewWidth = width;
                float viewHeight = height;
                float viewRatio = viewWidth / viewHeight;
                float scaleX = 1.0F;
                float scaleY;
                // Example: 1920x1080 video (ratio about 1.78) in a 1080x1920 view (0.5625) takes
                // this branch with scaleX about 3.16 and scaleY 1, so the sides are cropped; a 4:3
                // video in a 16:9 view takes the else branch and scales Y by about 1.33.
                if (videoRatio > viewRatio) {
                    scaleY = 1.0F;
                    scaleX = videoRatio / viewRatio;
                } else {
                    scaleY = viewRatio / videoRatio;
                }
                Matrix matrix = new Matrix();
                // Pivot at the view's center so the crop is equal on both sides.
                matrix.setScale(scaleX, scaleY, viewWidth / 2.0F, viewHeight / 2.0F);
                textureView.setTransform(matrix);
                return;
            }
            // The identity matrix removes any earlier crop when zoom is off or the video size is
            // still 0.
            textureView.setTransform(new Matrix());
            return;
        }
        // Not laid out yet, try again later
        textureView.post(new PlaybackTask(0, this));
    }

    @Override
    public final void attach(ViewGroup container) {
        Intrinsics.checkNotNullParameter(container, "container");
        this.container = container;
        attachTextureView(container, "attach");
    }

    /** Option category 4 = player, 1 = format */
    public final void applyOptions(IjkMediaPlayer player, boolean hwDecode, boolean largeBuffer) {
        // Set on a fresh or just-reset player before setDataSource, so each open applies them
        // again.
        player.setOption(4, "start-on-prepared", 1L);
        player.setOption(4, "sync-av-start", 1L);
        player.setOption(4, "framedrop", 1L);
        player.setOption(4, "infbuf", 0L);
        player.setOption(4, "packet-buffering", 1L);
        player.setOption(4, "min-frames", minFrames);
        BufferProfile profile = this.profile;
        Intrinsics.checkNotNullParameter(profile, "profile");
        boolean highEnd = MediaUtils.isHighEndDevice();
        int ordinal = profile.ordinal();
        int maxBufferSize;
        // max-buffer-size by profile ordinal: 0 gives 2 MiB; 1 gives 16 MiB only with largeBuffer
        // on a high-end device, else 12 MiB with largeBuffer, 6 MiB on a high-end device and 4 MiB
        // otherwise; 2 gives 16 MiB, or 20 MiB on a high-end device; any other ordinal throws.
        // openUrl passes largeBuffer false, so ordinal 1 yields 6 or 4 MiB there.
        if (ordinal != 0) {
            maxBufferSize = 16777216;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                if (highEnd) {
                    maxBufferSize = 20971520;
                }
            } else if (!largeBuffer || !highEnd) {
                maxBufferSize = largeBuffer ? 12582912 : highEnd ? 6291456 : 4194304;
            }
        } else {
            maxBufferSize = 2097152;
        }
        player.setOption(4, "max-buffer-size", maxBufferSize);
        List urls = this.urls;
        String url = (String) CollectionsKt.getOrNull(urls, urlIndex);
        if (url != null) {
            streamExtension(url).equals("ts");
        }
        // Probe at most 0.5 s of stream (the value is in microseconds) and 512 KiB of data before
        // playback.
        player.setOption(1, "analyzeduration", 500000L);
        player.setOption(1, "probesize", 524288L);
        // ZAP trades buffering for latency with the nobuffer and low_delay flags and packet
        // flushing.
        if (this.profile == BufferProfile.ZAP) {
            player.setOption(1, "fflags", "nobuffer");
            player.setOption(1, "flags", "low_delay");
            player.setOption(1, "flush_packets", 1L);
        }
        // Reconnect dropped streams with the delay capped at 3 s; timeout and rw_timeout are in
        // microseconds, so 8000000 is 8 s.
        player.setOption(1, "reconnect", 1L);
        player.setOption(1, "reconnect_streamed", 1L);
        player.setOption(1, "reconnect_delay_max", 3L);
        player.setOption(1, "timeout", 8000000L);
        player.setOption(1, "rw_timeout", 8000000L);
        // MediaCodec decoding, including HEVC and resolution changes, is turned on only for
        // hardware decoding; otherwise both codec options are set to 0.
        if (hwDecode) {
            player.setOption(4, "mediacodec", 1L);
            player.setOption(4, "mediacodec-hevc", 1L);
            player.setOption(4, "mediacodec-handle-resolution-change", 1L);
        } else {
            player.setOption(4, "mediacodec", 0L);
            player.setOption(4, "mediacodec-hevc", 0L);
        }
        // Auto-rotate is turned off only on high-end devices; elsewhere the player default stays.
        if (MediaUtils.isHighEndDevice()) {
            player.setOption(4, "mediacodec-auto-rotate", 0L);
        }
    }

    /**
     * Leads every log line; when merged with extra fields into a LinkedHashMap, a repeated key
     * such as gen keeps its first position and takes the later value.
     */
    public final Map baseInfo() {
        Pair[] fields = new Pair[4];
        String playerHost = this.playerHost;
        fields[0] = new Pair("playerHost", playerHost);
        fields[1] = new Pair("engine", "IJK");
        fields[2] = new Pair("surfaceType", "TextureView");
        Integer generation = this.generation;
        fields[3] = new Pair("gen", generation);
        return MapsKt.mapOf(fields);
    }

    /**
     * Does nothing without a player; a null surface detaches output, and exceptions are swallowed
     * so a dead surface cannot abort an open or an attach.
     */
    public final void setPlayerSurface(Surface surface) {
        try {
            IjkMediaPlayer player = this.player;
            if (player != null) {
                player.setSurface(surface);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final EngineType getId() {
        return id;
    }

    @Override
    public final void stopFallback() {
        fallbackEnabled = false;
    }

    /**
     * Calling it twice is harmless; openUrl calls it again after prepareAsync so only the newest
     * timeout stays queued.
     */
    public final void cancelTimeout() {
        DelayedTask task = timeoutTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        timeoutTask = null;
    }

    /**
     * Bumps surfaceWaitToken first, so a queued poll carries an older token than the current one,
     * then removes that task from both the handler and the container's queue.
     */
    public final void cancelSurfaceRetry() {
        surfaceWaitToken++;
        DelayedTask task = retryTask;
        if (task != null) {
            handler.removeCallbacks(task);
            View container = this.container;
            if (container != null) {
                container.removeCallbacks(task);
            }
        }
        retryTask = null;
    }

    public final void cancelStall() {
        DelayedTask task = stallTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        stallTask = null;
    }

    @Override
    public final boolean tryNext() {
        return switchToNextUrl();
    }

    @Override
    public final void resume() {
        try {
            IjkMediaPlayer player = this.player;
            if (player != null) {
                player.start();
            }
        } catch (Exception ignored) {}
    }

    public final void attachTextureView(ViewGroup group, String reason) {
        TextureView textureView = this.textureView;
        // Unhooks the old view first so its texture callbacks no longer reach this player.
        if (textureView != null) {
            try {
                textureView.setSurfaceTextureListener(null);
            } catch (Exception ignored) {}
        }
        // Removes every child of the group, not only the old TextureView.
        group.removeAllViews();
        // The old Surface belongs to the old texture, so it is freed here; surface stays null
        // until a new one is made.
        releaseSurface();
        TextureView view = new TextureView(context);
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setSurfaceTextureListener(surfaceListener);
        this.textureView = view;
        group.addView(view);
        listener.onSurfaceType("TextureView");
        PlaybackStats.surfaceType = "TextureView";
        Map fields = baseInfo();
        Map extra = MapsKt.mapOf(new Pair("mode", "TextureView"), new Pair("reason", reason));
        LinkedHashMap merged = new LinkedHashMap<>(fields);
        merged.putAll(extra);
        // Entries print as key=value separated by spaces, e.g. "SURFACE_ATTACH playerHost=IjkLive
        // engine=IJK ... reason=attach".
        String text = CollectionsKt.joinToString(merged.entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", text.length() == 0 ? "SURFACE_ATTACH" : "SURFACE_ATTACH ".concat(text));
        SurfaceTexture surfaceTexture = view.getSurfaceTexture();
        // Only when the new view already has a texture is a Surface built and handed to the player
        // now; otherwise openWhenSurfaceReady keeps polling.
        if (surfaceTexture != null) {
            setPlayerSurface(surface = new Surface(surfaceTexture));
            applyVideoScale();
        }
    }

    public final void openUrl(String url, Map headers, int generation) {
        this.generation = generation;
        // Clears per-open state and removes every queued task of the previous open before anything
        // can fail, so none of them runs during the new open.
        this.opening = true;
        firstFrameShown = false;
        prepareDone = false;
        DelayedTask recoveryTask = this.startTask;
        Handler handler = this.handler;
        if (recoveryTask != null) {
            handler.removeCallbacks(recoveryTask);
        }
        this.startTask = null;
        stallSinceMs = 0L;
        stallReported = false;
        cancelTimeout();
        cancelStall();
        DelayedAction progress = progressTask;
        if (progress != null) {
            handler.removeCallbacks(progress);
        }
        progressTask = null;
        Intrinsics.checkNotNullParameter(url, "url");
        Locale locale = Locale.ROOT;
        String lowerUrl = url.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");
        // Guess the video mime from the url
        String mime;
        // HEVC is checked first: "live_h265.m3u8" gives video/hevc, a url containing "h264" or
        // "avc" gives video/avc, and one with neither gives null.
        if (!StringsKt.contains(lowerUrl, "265", false) && !StringsKt.contains(lowerUrl, "hevc", false)) {
            if (!StringsKt.contains(lowerUrl, "h264", false) && !StringsKt.contains(lowerUrl, "avc", false)) {
                mime = null;
            } else {
                mime = "video/avc";
            }
        } else {
            mime = "video/hevc";
        }
        MediaCodecDecision decision;
        if (mime != null) {
            String lowerMime = mime.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerMime, "toLowerCase(...)");
            // 1 when the guessed mime names HEVC, likewise isAvc for AVC.
            int isHevc = !StringsKt.contains(lowerMime, "hevc", false) && !StringsKt.contains(lowerMime, "265", false) ? 0 : 1;
            int isAvc = !StringsKt.contains(lowerMime, "avc", false) && !StringsKt.contains(lowerMime, "264", false) ? 0 : 1;
            if (isHevc != 0 || isAvc != 0) {
                // Look for a hardware decoder that handles 1080p for this mime
                MediaCodecInfo[] codecInfos = new MediaCodecList(1).getCodecInfos();
                Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
                int length = codecInfos.length;
                int index = 0;
                boolean supported;
                // The first hardware decoder whose type matches and accepts 1920x1080 ends the
                // scan with supported true; running off the end leaves it false.
                search: while (true) {
                    if (index >= length) {
                        supported = false;
                        break;
                    }
                    MediaCodecInfo info = codecInfos[index];
                    // Encoders and codecs rejected by TypefaceLoader.isHardwareCodec are skipped.
                    if (!info.isEncoder() && TypefaceLoader.isHardwareCodec(info)) {
                        String[] supportedTypes = info.getSupportedTypes();
                        Intrinsics.checkNotNullExpressionValue(supportedTypes, "getSupportedTypes(...)");
                        for (String type : supportedTypes) {
                            Intrinsics.checkNotNull(type);
                            Locale root = Locale.ROOT;
                            String wanted = lowerMime.toLowerCase(root);
                            Intrinsics.checkNotNullExpressionValue(wanted, "toLowerCase(...)");
                            String offered = type.toLowerCase(root);
                            Intrinsics.checkNotNullExpressionValue(offered, "toLowerCase(...)");
                            // A type matches by equal name or by a shared hevc or avc word, with
                            // 264 matched to avc and 265 to hevc.
                            if (wanted.equals(offered) || (StringsKt.contains(wanted, "hevc", false) && StringsKt.contains(offered, "hevc", false) || (StringsKt.contains(wanted,
                                    "avc", false) && StringsKt.contains(offered, "avc", false) || (StringsKt.contains(wanted, "264", false)
                                    && StringsKt.contains(offered, "avc", false) || StringsKt.contains(wanted, "265", false) && StringsKt.contains(offered, "hevc", false))))) {
                                MediaCodecInfo.CodecCapabilities capabilitiesForType;
                                try {
                                    capabilitiesForType = info.getCapabilitiesForType(type);
                                } catch (Exception ignored) {
                                    // A type whose capabilities cannot be read is skipped and the
                                    // next type is tried.
                                    continue;
                                }
                                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                                if (videoCapabilities != null) {
                                    try {
                                        if (videoCapabilities.isSizeSupported(1920, 1080)) {
                                            supported = true;
                                            break search;
                                        }
                                    } catch (Exception ignored) {}
                                }
                            }
                        }
                    }
                    index++;
                }
                // Only this path can give useMediaCodec false, which ends the open below with
                // reason standard_hw.
                decision = new MediaCodecDecision("standard_hw", supported);
            } else {
                decision = new MediaCodecDecision("non_avc_hevc_hw_first", true);
            }
        } else {
            // An unknown codec goes to hardware decoding without any decoder check.
            decision = new MediaCodecDecision("mime_unknown_hw_first", true);
        }
        PlayerEventSink listener = this.listener;
        String reason = decision.reason;
        boolean hardware = decision.useMediaCodec;
        // Without a 1080p hardware decoder the open stops here: the error is reported and no
        // player is touched.
        if (!hardware) {
            this.opening = false;
            listener.onError(reason, generation);
            return;
        }
        hwDecode = hardware;
        // A failed native load fails this open with the loader's message.
        if (!IjkLoader.INSTANCE.ensureLoaded()) {
            this.opening = false;
            listener.onError(IjkLoader.unavailableReason(), generation);
            return;
        }
        // Buffering is announced before the player is set up, so a later init or data-source
        // failure follows it with onError.
        listener.onBuffering(generation, true);
        IjkMediaPlayer player = this.player;
        PlayerListener errorListener = this.errorListener;
        PlayerListener infoListener = this.infoListener;
        PreparedListener preparedListener = this.preparedListener;
        init: {
            if (player != null) {
                // Reuse the existing player when it can be reset
                try {
                    // Listeners and options are set again after reset, and break init skips
                    // building a new player.
                    player.reset();
                    player.setOnPreparedListener(preparedListener);
                    player.setOnInfoListener(infoListener);
                    player.setOnErrorListener(errorListener);
                    player.setOnVideoSizeChangedListener(new PlayerListener(this));
                    applyOptions(player, hardware, false);
                    break init;
                } catch (Throwable e) {
                    Map fields = baseInfo();
                    String message = e.getMessage();
                    String msg = message == null ? e.getClass().getSimpleName() : message;
                    Map extra = MapsKt.mapOf(new Pair("msg", msg));
                    LinkedHashMap merged = new LinkedHashMap<>(fields);
                    merged.putAll(extra);
                    String text = CollectionsKt.joinToString(merged.entrySet(), " ", "", "", -1, "...", null);
                    Log.i("PFAST_VIDEO", text.length() == 0 ? "IJK_RESET_FAIL" : "IJK_RESET_FAIL ".concat(text));
                    // releasePlayer also clears this.player, so a failed reset falls through to
                    // building a fresh player.
                    releasePlayer();
                }
            }
            // Reached when there is no player or after a failed reset.
            try {
                player = new IjkMediaPlayer();
                player.setOnPreparedListener(preparedListener);
                player.setOnInfoListener(infoListener);
                player.setOnErrorListener(errorListener);
                player.setOnVideoSizeChangedListener(new PlayerListener(this));
                applyOptions(player, hardware, false);
            } catch (Throwable e) {
                Map fields = baseInfo();
                String message = e.getMessage();
                String msg = message == null ? e.getClass().getSimpleName() : message;
                Map extra = MapsKt.mapOf(new Pair("msg", msg));
                LinkedHashMap merged = new LinkedHashMap<>(fields);
                merged.putAll(extra);
                String text = CollectionsKt.joinToString(merged.entrySet(), " ", "", "", -1, "...", null);
                Log.i("PFAST_VIDEO", text.length() == 0 ? "IJK_PLAYER_INIT_FAIL" : "IJK_PLAYER_INIT_FAIL ".concat(text));
                // null makes the check below report ijk_init.
                player = null;
            }
        }
        if (player == null) {
            this.opening = false;
            listener.onError("ijk_init", generation);
            return;
        }
        // Stored only once setup has succeeded.
        this.player = player;
        Map fields = baseInfo();
        Integer gen = generation;
        Pair genField = new Pair("gen", gen);
        Integer index = urlIndex;
        Pair indexField = new Pair("urlIdx", index);
        Integer urlCount = urls.size();
        Pair urlsField = new Pair("urls", urlCount);
        String extension = streamExtension(url);
        Pair extField = new Pair("ext", extension);
        long surfaceReadyAt = this.surfaceReadyAt;
        long startMs;
        long surfaceDelay;
        // surfaceReadyMs is the wait from play to the first valid surface, clamped at 0, or -1
        // when either time is unset; e.g. play at 1000 and surface at 1250 gives 250.
        if (surfaceReadyAt > 0L && (startMs = playStartMs) > 0L) {
            surfaceDelay = surfaceReadyAt - startMs;
            if (surfaceDelay < 0L) {
                surfaceDelay = 0L;
            }
        } else {
            surfaceDelay = -1L;
        }
        Long surfaceReadyMs = surfaceDelay;
        Pair surfaceField = new Pair("surfaceReadyMs", surfaceReadyMs);
        String containerMime = mime == null ? "-" : mime;
        Pair[] openFields = new Pair[10];
        openFields[0] = genField;
        Pair mimeField = new Pair("containerMime", containerMime);
        Boolean hwMc = hardware;
        Pair hwField = new Pair("hwMc", hwMc);
        Pair reasonField = new Pair("mcReason", reason);
        Map device = MediaUtils.getDeviceInfo();
        Pair deviceField = new Pair("device", device);
        Long timeout = this.timeoutMs;
        Pair timeoutField = new Pair("timeoutMs", timeout);
        openFields[1] = indexField;
        openFields[2] = urlsField;
        openFields[3] = extField;
        openFields[4] = surfaceField;
        openFields[5] = mimeField;
        openFields[6] = hwField;
        openFields[7] = reasonField;
        openFields[8] = deviceField;
        openFields[9] = timeoutField;
        Map extra = MapsKt.mapOf(openFields);
        LinkedHashMap merged = new LinkedHashMap<>(fields);
        merged.putAll(extra);
        String text = CollectionsKt.joinToString(merged.entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", text.length() == 0 ? "OPEN_START" : "OPEN_START ".concat(text));
        try {
            Surface surface = this.surface;
            // An invalid surface is replaced by null instead of being passed to the player.
            setPlayerSurface(surface != null && surface.isValid() ? surface : null);
            try {
                // Playback starts muted.
                player.setVolume(0.0F, 0.0F);
            } catch (Exception ignored) {}
            // null headers become an empty map for setDataSource.
            Map requestHeaders = headers == null ? MapsKt.emptyMap() : headers;
            player.setDataSource(context, Uri.parse(url), requestHeaders);
            player.prepareAsync();
        } catch (Throwable e) {
            this.opening = false;
            String message = e.getMessage();
            listener.onError(message == null ? "io" : message, generation);
            return;
        }
        // The timeout carries this open's generation and is posted timeoutMs after prepareAsync
        // starts.
        cancelTimeout();
        handler.postDelayed(timeoutTask = new DelayedTask(generation, 0, this), this.timeoutMs);
        DelayedAction previous = progressTask;
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        // Reset to -1 for this open before the progress task is posted.
        lastPositionMs = -1L;
        handler.post(progressTask = new DelayedAction(9, this));
    }

    /**
     * Each getter is guarded on its own, and a failure reads as 0. The result is also stored in
     * PlaybackStats.formatInfo.
     */
    @Override
    public final PlayerStats getStats() {
        // Without a player all three cached and speed values read as 0.
        IjkMediaPlayer player = this.player;
        long videoCached;
        if (player != null) {
            videoCached = 0L;
            try {
                videoCached = player.getVideoCachedDuration();
            } catch (Exception ignored) {}
        } else {
            videoCached = 0L;
        }
        long audioCached = 0L;
        try {
            audioCached = player != null ? player.getAudioCachedDuration() : 0L;
        } catch (Exception ignored) {}
        long tcpSpeed;
        if (player != null) {
            try {
                tcpSpeed = player.getTcpSpeed();
            } catch (Exception ignored) {
                tcpSpeed = 0L;
            }
        } else {
            tcpSpeed = 0L;
        }
        // bytes per second to bits per second
        bitrate = tcpSpeed * 8;
        String codecName = this.codecName;
        // Elapsed time counts from playStartMs and is 0 before any play; e.g. a TCP speed of
        // 250000 bytes/s gives a bitrate of 2000000.
        return PlaybackStats.formatInfo = new PlayerStats("IJK", codecName, TypefaceLoader.getCodecType(codecName), streamFormat, videoWidth, videoHeight,
                playStartMs > 0L ? System.currentTimeMillis() - playStartMs : 0L, videoCached,
                audioCached, errorCount, bitrate, 83200);
    }

    @Override
    public final void pause() {
        try {
            IjkMediaPlayer player = this.player;
            if (player != null) {
                player.pause();
            }
        } catch (Exception ignored) {}
    }

    /**
     * The field is cleared even when release throws, so the freed Surface is not handed out again.
     */
    public final void releaseSurface() {
        try {
            Surface surface = this.surface;
            if (surface != null) {
                surface.release();
            }
        } catch (Exception ignored) {}
        this.surface = null;
    }

    /**
     * Clears the field before teardown so an error midway still leaves no reference; listeners and
     * the surface are detached before stop and release, each step in its own try so one failure
     * does not skip the rest.
     */
    public final void releasePlayer() {
        IjkMediaPlayer player = this.player;
        if (player != null) {
            this.player = null;
            try {
                player.setOnPreparedListener(null);
                player.setOnInfoListener(null);
                player.setOnErrorListener(null);
                player.setOnVideoSizeChangedListener(null);
                player.setSurface(null);
            } catch (Exception ignored) {}
            try {
                player.stop();
            } catch (Exception ignored) {}
            try {
                player.release();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public final void release() {
        cancelTimeout();
        cancelStall();
        cancelSurfaceRetry();
        DelayedTask recoveryTask = this.startTask;
        Handler handler = this.handler;
        if (recoveryTask != null) {
            handler.removeCallbacks(recoveryTask);
        }
        this.startTask = null;
        stallSinceMs = 0L;
        stallReported = false;
        DelayedAction progress = progressTask;
        if (progress != null) {
            handler.removeCallbacks(progress);
        }
        progressTask = null;
        pendingRequest = null;
        // releasePlayer detaches the surface from the player before releaseSurface frees it.
        releasePlayer();
        releaseSurface();
        ViewGroup container = this.container;
        if (container != null) {
            container.removeAllViews();
        }
        textureView = null;
        this.container = null;
        firstFrameShown = false;
        PlaybackStats.logSessionSummary("release");
    }

    /** Opens the pending request once a valid surface exists, polling every 50 ms */
    public final void openWhenSurfaceReady() {
        Triple request = pendingRequest;
        if (request == null) {
            return;
        }
        // The request's own generation is used for both the open and the no_surface error.
        Number requestGeneration = (Number) request.getThird();
        Surface surface = this.surface;
        if ((surface == null || !surface.isValid() ? null : surface) == null) {
            // The 41st failed check gives up, about 2 s after play with 50 ms polls.
            if (++surfaceWaitCount > 40) {
                pendingRequest = null;
                opening = false;
                cancelSurfaceRetry();
                int generation = requestGeneration.intValue();
                listener.onError("no_surface", generation);
                return;
            }
            int token = surfaceWaitToken;
            // Built with the current token; any later cancelSurfaceRetry moves the token past it.
            DelayedTask task = retryTask = new DelayedTask(token, this);
            handler.postDelayed(task, 50L);
            return;
        }
        surfaceWaitCount = 0;
        // Stops polling before opening, and the token bump marks any queued poll as out of date.
        cancelSurfaceRetry();
        pendingRequest = null;
        // Only the first valid surface after play is recorded, since play resets the field to 0.
        if (surfaceReadyAt <= 0L) {
            surfaceReadyAt = System.currentTimeMillis();
        }
        openUrl((String) request.getFirst(), (Map) request.getSecond(), requestGeneration.intValue());
    }

    @Override
    public final void stop() {
        cancelTimeout();
        cancelStall();
        cancelSurfaceRetry();
        pendingRequest = null;
        opening = false;
        try {
            IjkMediaPlayer player = this.player;
            if (player != null) {
                player.pause();
            }
        } catch (Exception ignored) {}
        try {
            IjkMediaPlayer player = this.player;
            if (player != null) {
                player.setVolume(0.0F, 0.0F);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void setZoomToFill(boolean zoomToFill) {
        this.zoomToFill = zoomToFill;
        applyVideoScale();
    }
}
