package app.live;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;

import app.media.TypefaceLoader;
import app.player.PlaybackStats;
import app.video.SurfaceCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Owns one player that is built on the first openUrl and then reused. It walks a failover URL
 * list, swaps SurfaceView for TextureView once, and arms a timeout for each open. The generation
 * stored by openUrl is handed to the timeout task and to the reporter calls.
 */
public final class LivePlayerController {
    public final Context context;
    public final m2.k eventReporter;

    public ViewGroup container;
    public TextureView textureView;
    public SurfaceView surfaceView;

    public PlaybackPipeline pipeline;
    public PlayerStateListener playerListener;
    public DecoderEventListener eventListener;

    public boolean started = false;
    public boolean usingTextureView = false;
    /**
     * Set from the generation argument of the most recent openUrl call.
     */
    public int generation = 0;
    public int retryCount = 0;
    public boolean retryPending = false;
    public int lastErrorCode = 0;
    public String lastError = "";
    public String currentUrl;
    public Map currentHeaders;
    public int sourceGeneration = 0;
    public boolean failoverActive = false;
    public DelayedAction timeoutTask;
    public StallWatchdog stallWatchdog;
    public String mediaKind = "-";
    public boolean useTextureSurface = true;
    public boolean fallbackInProgress = false;
    /**
     * Index in urls of the URL last opened by playNextUrl; the next failover step starts from
     * here.
     */
    public int urlIndex = 0;
    public List urls = z2.l_2.l;
    public Map defaultHeaders;
    public SurfaceCallback surfaceCallback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final BandwidthMeter transferListener = new BandwidthMeter(this);

    public LivePlayerController(Context context, m2.k eventReporter) {
        I2.h_2.e(context, "context");
        this.context = context;
        this.eventReporter = eventReporter;
    }

    /**
     * Advances only while failoverActive is set. When the list runs out, the flag is cleared and
     * false is returned, so every later call also returns false until something sets it again.
     * Example: with 3 urls and urlIndex 2, i becomes 3, which is not below 3, so failover stops. A
     * null map falls back to defaultHeaders, and sourceGeneration is reused rather than a new
     * number.
     */
    public final boolean playNextUrl(Map map) {
        if (!this.failoverActive) return false;
        int i = this.urlIndex + 1;
        if (i >= this.urls.size()) {
            this.failoverActive = false;
            return false;
        }
        this.urlIndex = i;
        openUrl((String) this.urls.get(i), map != null ? map : this.defaultHeaders, this.sourceGeneration);
        return true;
    }

    /**
     * Does nothing before the pipeline exists. It passes 2 when useTextureSurface is true and 1
     * otherwise.
     */
    public final void applyScalingMode() {
        PlaybackPipeline playbackPipeline = this.pipeline;
        if (playbackPipeline != null) {
            playbackPipeline.player.W(this.useTextureSurface ? 2 : 1);
        }
    }

    /**
     * Binds whichever view is active. A SurfaceView is bound only once its surface exists and is
     * valid; otherwise nothing is attached and a later call has to do it. Exceptions from binding
     * are swallowed.
     */
    public final void attachVideoOutput() {
        PlaybackPipeline playbackPipeline = this.pipeline;
        if (playbackPipeline != null) {
            U.E_2 player = playbackPipeline.player;
            try {
                if (this.usingTextureView) {
                    TextureView textureView = this.textureView;
                    if (textureView != null) {
                        player.Z(textureView);
                    }
                } else {
                    SurfaceView surfaceView = this.surfaceView;
                    if (surfaceView != null) {
                        Surface surface = surfaceView.getHolder().getSurface();
                        if (surface != null && surface.isValid()) {
                            player.Y(surfaceView);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Runs even when binding was skipped or threw.
            applyScalingMode();
        }
    }

    public final void cancelTimeout() {
        DelayedAction delayedAction = this.timeoutTask;
        if (delayedAction != null) {
            this.mainHandler.removeCallbacks(delayedAction);
        }
        this.timeoutTask = null;
    }

    /**
     * One-way and single-use: fallbackInProgress is set before the container check and is never
     * cleared here, so later calls do nothing, even if no swap happened.
     */
    public final void fallbackToTextureView(String reason) {
        if (!this.fallbackInProgress) {
            this.fallbackInProgress = true;
            ViewGroup viewGroup = this.container;
            if (viewGroup != null) {
                y2.b_2[] kvArr = {new y2.b_2("playerHost", "NativeLivePlayerActivity"), new y2.b_2("from", "SurfaceView"), new y2.b_2("to", "TextureView"), new y2.b_2("reason", reason), new y2.b_2("gen", Integer.valueOf(this.generation))};
                String details = m2.e_2.c(z2.o_2.D(kvArr).entrySet(), " ", null, null, 30);
                Log.i("PFAST_VIDEO", details.length() == 0 ? "SURFACE_FALLBACK" : "SURFACE_FALLBACK ".concat(details));
                SurfaceView surfaceView = this.surfaceView;
                SurfaceCallback callback = this.surfaceCallback;
                if (surfaceView != null && callback != null) {
                    try {
                        // The callback is detached before the views are removed, so the old holder
                        // stops reporting into it.
                        surfaceView.getHolder().removeCallback(callback);
                    } catch (Exception e) {
                    }
                }
                this.surfaceCallback = null;
                viewGroup.removeAllViews();
                this.surfaceView = null;
                TextureView textureView = new TextureView(this.context);
                this.textureView = textureView;
                this.usingTextureView = true;
                // -1 is MATCH_PARENT for both width and height.
                viewGroup.addView(textureView, new ViewGroup.LayoutParams(-1, -1));
                PlaybackStats.surfaceType = "TextureView";
                ((m2.k) ((s1.i_2) this.eventReporter.m).l).i("TextureView");
                // Binds the player to the new TextureView, now that usingTextureView is true.
                attachVideoOutput();
            }
        }
    }

    /**
     * Resets per-open state and cancels the previous timeout and watchdog first, so they cannot
     * fire against this open. The player and factories are built only when no pipeline exists. On
     * later calls only non-empty headers reach the existing HTTP factory, so the user agent chosen
     * at first build stays. Ends by arming a 12 s DelayedAction.
     */
    public final void openUrl(String url, Map httpHeaders, int generation) {
        Handler mainHandler = this.mainHandler;
        BandwidthMeter bandwidthMeter = this.transferListener;
        m2.k eventCallback = this.eventReporter;
        I2.h_2.e(url, "url");
        this.generation = generation;
        this.started = true;
        this.retryPending = false;
        this.lastError = "";
        this.currentUrl = url;
        this.currentHeaders = httpHeaders != null ? httpHeaders : this.defaultHeaders;
        // Counters start from zero for this URL; a bitrate of -1 means no sample yet.
        bandwidthMeter.bytesTransferred = 0L;
        bandwidthMeter.transferStartMs = 0L;
        bandwidthMeter.lastSampleMs = 0L;
        bandwidthMeter.bitrate = -1L;
        cancelTimeout();
        StallWatchdog stallWatchdog = this.stallWatchdog;
        if (stallWatchdog != null) {
            mainHandler.removeCallbacks(stallWatchdog);
        }
        this.stallWatchdog = null;
        BufferProfile bufferProfile = BufferProfile.NORMAL;
        PlaybackPipeline pipeline4 = this.pipeline;
        if (pipeline4 != null) {
            // With an existing pipeline, a null or empty map leaves the factory's earlier headers
            // in place.
            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                pipeline4.httpFactory.a(httpHeaders);
            }
        } else {
            Context context = this.context;
            I2.h_2.e(context, "ctx");
            k0.k0_2 codecSelector = new k0.k0_2(7);
            CustomRenderersFactory customRenderersFactory = new CustomRenderersFactory(context, codecSelector);
            S.m_2 httpFactory = new S.m_2();
            // A User-Agent header from the caller wins; otherwise a fixed default string is used.
            String userAgent = (String) (httpHeaders != null ? httpHeaders.get("User-Agent") : null);
            if (userAgent == null) {
                userAgent = "VLC/3.0.18 LibVLC/3.0.18";
            }
            httpFactory.q = userAgent;
            httpFactory.l = 12000;
            httpFactory.m = 30000;
            httpFactory.n = true;
            httpFactory.p = bandwidthMeter;
            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                httpFactory.a(httpHeaders);
            }
            s0.n_2 extractorsFactory = new s0.n_2();
            synchronized (extractorsFactory) {
                extractorsFactory.m = 73;
            }
            synchronized (extractorsFactory) {
                extractorsFactory.l = false;
            }
            // The same retry policy instance is shared by the HLS and default factories.
            LoadErrorRetryPolicy loadErrorRetryPolicy = new LoadErrorRetryPolicy(1);
            a0.c_2 hlsExtractorFactory = new a0.c_2(73);
            HlsMediaSource$Factory hlsMediaSource$Factory = new HlsMediaSource$Factory(httpFactory);
            hlsMediaSource$Factory.b = hlsExtractorFactory;
            hlsMediaSource$Factory.i = loadErrorRetryPolicy;
            k0.p_2 defaultFactory = new k0.p_2(httpFactory, extractorsFactory);
            defaultFactory.g(loadErrorRetryPolicy);
            U.g_2 loadControl = TypefaceLoader.createLoadControl(bufferProfile);
            n0.q_2 trackSelector = new n0.q_2(context);
            n0.k parameters;
            synchronized (trackSelector.c) {
                parameters = trackSelector.f;
            }
            parameters.getClass();
            n0.j_2 parametersBuilder = new n0.j_2(parameters);
            parametersBuilder.C = true;
            parametersBuilder.x = true;
            trackSelector.h(new n0.k(parametersBuilder));
            N.d_2 attributes = new N.d_2(3);
            U.m_2 builder = new U.m_2(context);
            a.a_2.s(!builder.x);
            builder.c = new U.l_2(4, customRenderersFactory);
            builder.c(trackSelector);
            builder.b(defaultFactory);
            a.a_2.s(!builder.x);
            builder.f = new U.l_2(0, loadControl);
            a.a_2.s(!builder.x);
            builder.k = false;
            a.a_2.s(!builder.x);
            builder.j = attributes;
            Long l = -9223372036854775807L;
            Context applicationContext = context.getApplicationContext();
            HashMap map = new HashMap(8);
            map.put(0, 1000000L);
            map.put(2, l);
            map.put(3, l);
            map.put(4, l);
            map.put(5, l);
            map.put(10, l);
            map.put(9, l);
            map.put(7, l);
            o0.h_2 bandwidthEstimator = new o0.h_2(applicationContext, map, false);
            a.a_2.s(!builder.x);
            builder.g = new U.l_2(1, bandwidthEstimator);
            U.E_2 player = builder.a();
            player.W(1);
            player.a0();
            player.T();
            player.h0();
            if (d0.p_2.p()) {
                player.U();
            } else {
                player.U();
            }
            PlaybackPipeline newPipeline = new PlaybackPipeline(player, httpFactory, hlsMediaSource$Factory, defaultFactory);
            this.pipeline = newPipeline;
            PlayerStateListener playerStateListener = new PlayerStateListener(this);
            this.playerListener = playerStateListener;
            // Both listeners are created once with the pipeline and stay registered for every
            // later open.
            newPipeline.player.n.a(playerStateListener);
            DecoderEventListener decoderEventListener = new DecoderEventListener(this);
            this.eventListener = decoderEventListener;
            V.j_2 analytics = this.pipeline.player.t;
            analytics.getClass();
            analytics.f.a(decoderEventListener);
        }
        PlaybackPipeline pipeline5 = this.pipeline;
        if (pipeline5 == null) {
            ((m2.k) ((s1.i_2) eventCallback.m).l).e("no_player", generation);
            return;
        }
        U.E_2 player = pipeline5.player;
        ((m2.k) ((s1.i_2) eventCallback.m).l).d(generation, true);
        y2.b_2[] kvArr = new y2.b_2[6];
        y2.b_2 keyValue = new y2.b_2("playerHost", "NativeLivePlayerActivity");
        String surfaceType = this.usingTextureView ? "TextureView" : "SurfaceView";
        kvArr[0] = keyValue;
        kvArr[1] = new y2.b_2("surfaceType", surfaceType);
        kvArr[2] = new y2.b_2("gen", Integer.valueOf(generation));
        String detectedMime = CodecUtils.detectContainerMime(url);
        String containerMime = detectedMime == null ? "-" : detectedMime;
        kvArr[3] = new y2.b_2("containerMime", containerMime);
        String frameRatePolicy = d0.p_2.p() ? "off_amlogic" : "off_default";
        kvArr[4] = new y2.b_2("frameRatePolicy", frameRatePolicy);
        // This text only goes into the log line; the load control is built from
        // BufferProfile.NORMAL.
        kvArr[5] = new y2.b_2("liveBuffersMs", "15000/35000");
        String details = m2.e_2.c(z2.o_2.D(kvArr).entrySet(), " ", null, null, 30);
        Log.i("PFAST_VIDEO", details.length() == 0 ? "OPEN_START" : "OPEN_START ".concat(details));
        // Unique per generation; for example, generation 7 gives "live-7".
        String mediaId = "live-" + generation;
        I2.h_2.e(mediaId, "mediaId");
        String mimeType = CodecUtils.detectContainerMime(url);
        N.u clipping = new N.u();
        B1.G_2 emptyMap = B1.I_2.m;
        B1.a0_2 emptyList = B1.a0_2.p;
        List list = Collections.EMPTY_LIST;
        B1.a0_2 subtitleConfigurations = B1.a0_2.p;
        N.x_2 liveConfigBuilder = new N.x_2();
        N.A_2 requestMetadata = N.A_2.a;
        Uri uri = Uri.parse(url);
        N.z_2 localConfiguration = uri != null ? new N.z_2(uri, mimeType == null ? null : mimeType, null, list, subtitleConfigurations, -9223372036854775807L) : null;
        N.C_2 mediaItem = new N.C_2(mediaId, new N.w_2(clipping), localConfiguration, new N.y_2(liveConfigBuilder), N.F_2.B, requestMetadata);
        k0.a_2 mediaSource;
        // The HLS factory is used when detectContainerMime returns the HLS MIME or the ".m3u8"
        // test on the lowercased URL passes. Everything else goes through the default factory.
        if (!I2.h_2.a(mimeType, "application/x-mpegURL") && !M2.m_2.U(url.toLowerCase(Locale.ROOT), ".m3u8", false)) {
            mediaSource = pipeline5.defaultFactory.d(mediaItem);
        } else {
            // HLS items get a 10 s live target offset.
            N.t_2 itemBuilder = mediaItem.a();
            N.x_2 liveOverride = new N.x_2();
            liveOverride.a = 10000L;
            itemBuilder.j = new N.y_2(liveOverride).a();
            mediaSource = pipeline5.hlsFactory.d(itemBuilder.a());
        }
        // The output is attached before the new source is set, so a view that became valid since
        // the last open is picked up.
        attachVideoOutput();
        // Failures here are ignored so the new source is still set.
        try {
            player.b0();
            player.a();
        } catch (Exception e) {
        }
        try {
            player.h0();
            player.Q(Collections.singletonList(mediaSource));
            player.M();
            player.R(true);
        } catch (Exception e2) {
            this.started = false;
            String localizedMessage = e2.getMessage();
            if (localizedMessage == null) localizedMessage = "io";
            ((m2.k) ((s1.i_2) eventCallback.m).l).e(localizedMessage, generation);
            return;
        }
        applyScalingMode();
        // The task gets the caller's httpHeaders, which may be null, not the defaulted
        // currentHeaders.
        DelayedAction delayedAction = new DelayedAction(this, generation, url, httpHeaders);
        this.timeoutTask = delayedAction;
        mainHandler.postDelayed(delayedAction, 12000L);
    }

    /**
     * Cancels timers and failover. The pipeline field is left set, so a later openUrl reuses the
     * same player object. Exceptions from the player calls are swallowed.
     */
    public final void release() {
        cancelTimeout();
        StallWatchdog stallWatchdog = this.stallWatchdog;
        if (stallWatchdog != null) {
            this.mainHandler.removeCallbacks(stallWatchdog);
        }
        this.stallWatchdog = null;
        this.started = false;
        this.failoverActive = false;
        try {
            PlaybackPipeline playbackPipeline = this.pipeline;
            if (playbackPipeline != null) {
                playbackPipeline.player.b0();
            }
            PlaybackPipeline playbackPipeline2 = this.pipeline;
            if (playbackPipeline2 != null) {
                playbackPipeline2.player.a();
            }
        } catch (Exception e) {
        }
    }
}
