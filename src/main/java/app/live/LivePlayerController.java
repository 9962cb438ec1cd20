/*
 * Drives one ExoPlayer for live streams and the view it draws into. The first openUrl call builds
 * the player, HTTP source factory and media source factories, and later calls reuse them. Each
 * call stamps the generation, clears bandwidth counters and pending timers, picks an HLS or
 * default media source, attaches the video output, starts playback and posts a 12 s DelayedAction.
 * playNextUrl steps through urls while failoverActive is set, fallbackToTextureView swaps the
 * SurfaceView for a TextureView once, and release stops playback but keeps the pipeline. Timers
 * run on the main-looper handler, and the listeners and BandwidthMeter get this controller to read
 * and update its fields.
 */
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

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;

import app.events.PlayerEventSink;
import app.media.TypefaceLoader;
import app.media2.MediaUtils;
import app.player.PlaybackStats;
import app.video.SurfaceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LivePlayerController {
    public final Context context;
    public final PlayerEventSink eventReporter;

    public ViewGroup container;
    public TextureView textureView;
    public SurfaceView surfaceView;

    public PlaybackPipeline pipeline;
    public PlayerStateListener playerListener;
    public DecoderEventListener eventListener;

    public boolean started = false;
    public boolean usingTextureView = false;
    /**
     * Stamp passed with each event callback and log line of an open; openUrl takes it from its
     * caller.
     */
    public int generation = 0;
    public int retryCount = 0;
    public boolean retryPending = false;
    public int lastErrorCode = 0;
    public String lastError = "";
    public String currentUrl;
    public Map currentHeaders;
    /**
     * Generation that playNextUrl passes to every failover URL it opens.
     */
    public int sourceGeneration = 0;
    /**
     * Must be true for playNextUrl to advance; it clears itself once the list runs out, and
     * release also clears it.
     */
    public boolean failoverActive = false;
    public DelayedAction timeoutTask;
    public StallWatchdog stallWatchdog;
    public String mediaKind = "-";
    /**
     * Picks crop-to-fill (true) or fit (false) in applyScalingMode; it is separate from
     * usingTextureView, which says which view is attached.
     */
    public boolean useTextureSurface = true;
    /**
     * One-shot guard for fallbackToTextureView; nothing in this class resets it.
     */
    public boolean fallbackInProgress = false;
    /**
     * Position in urls of the URL last opened by failover; openUrl itself does not change it.
     */
    public int urlIndex = 0;
    public List urls = CollectionsKt.emptyList();
    public Map defaultHeaders;
    public SurfaceCallback surfaceCallback;
    /**
     * Timers are posted here so they run on the main thread, where removeCallbacks can cancel
     * them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gets this controller; its counters are zeroed at the start of each openUrl.
     */
    public final BandwidthMeter transferListener = new BandwidthMeter(this);

    public LivePlayerController(Context context, PlayerEventSink eventReporter) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.eventReporter = eventReporter;
    }

    /**
     * Returns true when the next URL was opened. With three urls at urlIndex 1 it opens urls[2];
     * at urlIndex 2 the next index 3 is past the end, so failoverActive is cleared and later calls
     * return false at once. A null map falls back to defaultHeaders.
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

    public final void applyScalingMode() {
        PlaybackPipeline playbackPipeline = this.pipeline;
        if (playbackPipeline != null) {
            playbackPipeline.player.setVideoScalingMode(this.useTextureSurface ? C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING : C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    /**
     * Binds the view in use to the player: the TextureView whenever it exists, the SurfaceView
     * only once its surface is valid, and otherwise the player keeps its previous output. Player
     * exceptions are swallowed so a failing bind does not abort openUrl, and scaling is reapplied
     * either way.
     */
    public final void attachVideoOutput() {
        PlaybackPipeline playbackPipeline = this.pipeline;
        if (playbackPipeline != null) {
            ExoPlayer player = playbackPipeline.player;
            try {
                if (this.usingTextureView) {
                    TextureView textureView = this.textureView;
                    if (textureView != null) {
                        player.setVideoTextureView(textureView);
                    }
                } else {
                    SurfaceView surfaceView = this.surfaceView;
                    if (surfaceView != null) {
                        Surface surface = surfaceView.getHolder().getSurface();
                        if (surface != null && surface.isValid()) {
                            player.setVideoSurfaceView(surfaceView);
                        }
                    }
                }
            } catch (Exception e) {
            }
            applyScalingMode();
        }
    }

    /**
     * Removes the pending open timeout, if any, so a stale DelayedAction cannot fire after a new
     * open or a release.
     */
    public final void cancelTimeout() {
        DelayedAction delayedAction = this.timeoutTask;
        if (delayedAction != null) {
            this.mainHandler.removeCallbacks(delayedAction);
        }
        this.timeoutTask = null;
    }

    public final void fallbackToTextureView(String reason) {
        // The flag is set before the container check, so a call made while container is null still
        // blocks every later call.
        if (!this.fallbackInProgress) {
            this.fallbackInProgress = true;
            ViewGroup viewGroup = this.container;
            if (viewGroup != null) {
                // Entries join as key=value with spaces in insertion order, for example
                // "SURFACE_FALLBACK playerHost=NativeLivePlayerActivity from=SurfaceView
                // to=TextureView reason=x gen=3".
                String details = CollectionsKt.joinToString(MapsKt.mapOf(new Pair("playerHost", "NativeLivePlayerActivity"), new Pair("from", "SurfaceView"), new Pair("to", "TextureView"), new Pair("reason", reason), new Pair("gen", Integer.valueOf(this.generation))).entrySet(), " ", "", "", -1, "...", null);
                Log.i("PFAST_VIDEO", details.length() == 0 ? "SURFACE_FALLBACK" : "SURFACE_FALLBACK ".concat(details));
                SurfaceView surfaceView = this.surfaceView;
                SurfaceCallback callback = this.surfaceCallback;
                // The old holder callback is detached before the view is removed, so it stops
                // reacting to surface events.
                if (surfaceView != null && callback != null) {
                    try {
                        surfaceView.getHolder().removeCallback(callback);
                    } catch (Exception e) {
                    }
                }
                this.surfaceCallback = null;
                // The container holds only the video view; it is replaced by a TextureView that
                // fills it (-1 is MATCH_PARENT for both sizes).
                viewGroup.removeAllViews();
                this.surfaceView = null;
                TextureView textureView = new TextureView(this.context);
                this.textureView = textureView;
                this.usingTextureView = true;
                viewGroup.addView(textureView, new ViewGroup.LayoutParams(-1, -1));
                // The shared stats and the event sink learn the new surface type before the player
                // is rebound to it.
                PlaybackStats.surfaceType = "TextureView";
                this.eventReporter.onSurfaceType("TextureView");
                attachVideoOutput();
            }
        }
    }

    /**
     * Starts playback of url under the given generation and reports progress and errors through
     * eventReporter with that generation.
     */
    public final void openUrl(String url, Map httpHeaders, int generation) {
        Handler mainHandler = this.mainHandler;
        BandwidthMeter bandwidthMeter = this.transferListener;
        PlayerEventSink eventCallback = this.eventReporter;
        Intrinsics.checkNotNullParameter(url, "url");
        // Per-open state is reset first; retryCount and lastErrorCode are left as they are.
        this.generation = generation;
        this.started = true;
        this.retryPending = false;
        this.lastError = "";
        this.currentUrl = url;
        // A null map falls back to defaultHeaders for currentHeaders only; the HTTP factory below
        // uses httpHeaders as given.
        this.currentHeaders = httpHeaders != null ? httpHeaders : this.defaultHeaders;
        bandwidthMeter.bytesTransferred = 0L;
        bandwidthMeter.transferStartMs = 0L;
        bandwidthMeter.lastSampleMs = 0L;
        bandwidthMeter.bitrate = -1L;
        // Timers left by the previous open are removed before anything else, so they cannot act on
        // this one.
        cancelTimeout();
        StallWatchdog stallWatchdog = this.stallWatchdog;
        if (stallWatchdog != null) {
            mainHandler.removeCallbacks(stallWatchdog);
        }
        this.stallWatchdog = null;
        BufferProfile bufferProfile = BufferProfile.NORMAL;
        PlaybackPipeline pipeline4 = this.pipeline;
        if (pipeline4 != null) {
            // With an existing pipeline, a null or empty map leaves none of the factory's earlier headers
            // in place.
            pipeline4.httpFactory.setDefaultRequestProperties(Collections.emptyMap());
            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                pipeline4.httpFactory.setDefaultRequestProperties(httpHeaders);
            }
        } else {
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "ctx");
            // The default decoders for the mime, ordered by CodecUtils.scoreCodec (lowest first).
            MediaCodecSelector codecSelector = (mime, secure, tunneling) -> {
                List infos = new ArrayList(MediaCodecSelector.DEFAULT.getDecoderInfos(mime, secure, tunneling));
                infos.sort(new CodecKeyComparator(mime));
                return infos;
            };
            CustomRenderersFactory customRenderersFactory = new CustomRenderersFactory(context, codecSelector);
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            // The User-Agent is fixed when the pipeline is built; later calls change only the
            // default request properties.
            String userAgent = (String) (httpHeaders != null ? httpHeaders.get("User-Agent") : null);
            if (userAgent == null) {
                userAgent = "VLC/3.0.18 LibVLC/3.0.18";
            }
            httpFactory.setUserAgent(userAgent);
            // 12 s to connect and 30 s per read; redirects may switch between http and https.
            httpFactory.setConnectTimeoutMs(12000);
            httpFactory.setReadTimeoutMs(30000);
            httpFactory.setAllowCrossProtocolRedirects(true);
            httpFactory.setTransferListener(bandwidthMeter);
            if (httpHeaders != null && !httpHeaders.isEmpty()) {
                httpFactory.setDefaultRequestProperties(httpHeaders);
            }
            // The TS payload flags are shared by the default and HLS extractors.
            int tsFlags = DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES | DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS;
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            synchronized (extractorsFactory) {
                extractorsFactory.setTsExtractorFlags(tsFlags);
            }
            synchronized (extractorsFactory) {
                extractorsFactory.setConstantBitrateSeekingEnabled(false);
            }
            // One retry policy instance serves both the HLS and the default sources.
            LoadErrorRetryPolicy loadErrorRetryPolicy = new LoadErrorRetryPolicy(1);
            // HLS segments use the same TS flags; the true argument exposes CEA-608 captions even
            // when the playlist does not declare them.
            DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory(tsFlags, true);
            HlsMediaSource.Factory hlsMediaSource$Factory = new HlsMediaSource.Factory(httpFactory);
            hlsMediaSource$Factory.setExtractorFactory(hlsExtractorFactory);
            hlsMediaSource$Factory.setLoadErrorHandlingPolicy(loadErrorRetryPolicy);
            DefaultMediaSourceFactory defaultFactory = new DefaultMediaSourceFactory(httpFactory, extractorsFactory);
            defaultFactory.setLoadErrorHandlingPolicy(loadErrorRetryPolicy);
            DefaultLoadControl loadControl = TypefaceLoader.createLoadControl(bufferProfile);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            parameters.getClass();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = parameters.buildUpon();
            // Two boolean options of the builder were set to true here; they could not be
            // identified, so the defaults stay.
            trackSelector.setParameters(parametersBuilder.build());
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
            ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
            builder.setRenderersFactory(customRenderersFactory);
            builder.setTrackSelector(trackSelector);
            builder.setMediaSourceFactory(defaultFactory);
            builder.setLoadControl(loadControl);
            // false means the player neither requests nor reacts to audio focus.
            builder.setAudioAttributes(attributes, false);
            Context applicationContext = context.getApplicationContext();
            // The bandwidth estimate is kept when the network type changes.
            DefaultBandwidthMeter bandwidthEstimator = new DefaultBandwidthMeter.Builder(applicationContext).setResetOnNetworkTypeChange(false).build();
            builder.setBandwidthMeter(bandwidthEstimator);
            ExoPlayer player = builder.build();
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // Holds wake and Wi-Fi locks during playback so streaming continues with the screen
            // off.
            player.setWakeMode(C.WAKE_MODE_NETWORK);
            // Frame-rate switching stays off on every device; only the logged frameRatePolicy
            // label differs.
            if (MediaUtils.isAmlogicDevice()) {
                player.setVideoChangeFrameRateStrategy(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF);
            } else {
                player.setVideoChangeFrameRateStrategy(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF);
            }
            // The pipeline keeps the HTTP factory so later opens can replace its headers without
            // rebuilding the player.
            PlaybackPipeline newPipeline = new PlaybackPipeline(player, httpFactory, hlsMediaSource$Factory, defaultFactory);
            this.pipeline = newPipeline;
            // Both listeners get this controller; the decoder listener is added to the analytics
            // collector and receives its events.
            PlayerStateListener playerStateListener = new PlayerStateListener(this);
            this.playerListener = playerStateListener;
            newPipeline.player.addListener(playerStateListener);
            DecoderEventListener decoderEventListener = new DecoderEventListener(this);
            this.eventListener = decoderEventListener;
            AnalyticsCollector analytics = this.pipeline.player.getAnalyticsCollector();
            analytics.getClass();
            analytics.addListener(decoderEventListener);
        }
        PlaybackPipeline pipeline5 = this.pipeline;
        // Reports no_player under this generation and returns without posting a timeout.
        if (pipeline5 == null) {
            eventCallback.onError("no_player", generation);
            return;
        }
        ExoPlayer player = pipeline5.player;
        // Buffering is signalled before the source is prepared.
        eventCallback.onBuffering(generation, true);
        Pair[] kvArr = new Pair[6];
        Pair keyValue = new Pair("playerHost", "NativeLivePlayerActivity");
        String surfaceType = this.usingTextureView ? "TextureView" : "SurfaceView";
        kvArr[0] = keyValue;
        kvArr[1] = new Pair("surfaceType", surfaceType);
        kvArr[2] = new Pair("gen", Integer.valueOf(generation));
        String detectedMime = CodecUtils.detectContainerMime(url);
        String containerMime = detectedMime == null ? "-" : detectedMime;
        kvArr[3] = new Pair("containerMime", containerMime);
        String frameRatePolicy = MediaUtils.isAmlogicDevice() ? "off_amlogic" : "off_default";
        kvArr[4] = new Pair("frameRatePolicy", frameRatePolicy);
        kvArr[5] = new Pair("liveBuffersMs", "15000/35000");
        String details = CollectionsKt.joinToString(MapsKt.mapOf(kvArr).entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", details.length() == 0 ? "OPEN_START" : "OPEN_START ".concat(details));
        // Media id is "live-" plus the generation, e.g. "live-7".
        String mediaId = "live-" + generation;
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        String mimeType = CodecUtils.detectContainerMime(url);
        Uri uri = Uri.parse(url);
        MediaItem mediaItem = new MediaItem.Builder().setMediaId(mediaId).setUri(uri).setMimeType(mimeType).build();
        MediaSource mediaSource;
        if (!Intrinsics.areEqual(mimeType, "application/x-mpegURL") && !StringsKt.contains(url.toLowerCase(Locale.ROOT), ".m3u8", false)) {
            mediaSource = pipeline5.defaultFactory.createMediaSource(mediaItem);
        } else {
            // HLS items get a 10 s live target offset.
            MediaItem.Builder itemBuilder = mediaItem.buildUpon();
            MediaItem.LiveConfiguration.Builder liveOverride = new MediaItem.LiveConfiguration.Builder();
            liveOverride.setTargetOffsetMs(10000L);
            itemBuilder.setLiveConfiguration(liveOverride.build());
            mediaSource = pipeline5.hlsFactory.createMediaSource(itemBuilder.build());
        }
        // The video output is bound before prepare so the first decoded frames have a target.
        attachVideoOutput();
        try {
            // The previous stream is stopped and removed; failures there are ignored so the new
            // source is still set.
            player.stop();
            player.clearMediaItems();
        } catch (Exception e) {
        }
        try {
            player.setMediaSources(Collections.singletonList(mediaSource));
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e2) {
            // On failure started is cleared and no timeout is posted; the error text is "io" when
            // the exception has no message.
            this.started = false;
            String localizedMessage = e2.getMessage();
            if (localizedMessage == null) localizedMessage = "io";
            eventCallback.onError(localizedMessage, generation);
            return;
        }
        applyScalingMode();
        // The timeout captures the generation, url and the caller's own headers, which may be
        // null, and fires 12 s later unless cancelTimeout runs first.
        DelayedAction delayedAction = new DelayedAction(this, generation, url, httpHeaders);
        this.timeoutTask = delayedAction;
        mainHandler.postDelayed(delayedAction, 12000L);
    }

    /**
     * Stops timers and playback and clears started and failoverActive, but keeps the pipeline and
     * its player, so a later openUrl reuses them. Stop and clear share one try, so a failing stop
     * skips clearMediaItems.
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
                playbackPipeline.player.stop();
            }
            PlaybackPipeline playbackPipeline2 = this.pipeline;
            if (playbackPipeline2 != null) {
                playbackPipeline2.player.clearMediaItems();
            }
        } catch (Exception e) {
        }
    }
}
