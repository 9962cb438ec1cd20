package app.live;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import callbacks.RendererCallback;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.media.TypefaceLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Context and channel are set only in onAttachedToEngine, so an open before that answers
 * no_context, and sendEvent needs channel, so attachment must come before any call that forwards
 * an event. The fields are public and have no locking; the work this class schedules for itself is
 * posted through mainHandler on the main looper.
 */
public final class VideoPlayerPlugin implements j2.b_2, n2.m_2 {

    private static final String TAG = "ACME_VIDEO";
    private static final String MSG_OPEN_NULL_URL = "URL vazia";
    private static final String MSG_OPEN_NO_PLAYER = "falha ao criar player";

    /**
     * The per-role listener, factory and player fields are written together when open builds a
     * player and nulled together by releaseSession, which first keeps local copies of the
     * listeners so it can still detach them from the old player after the fields are cleared.
     */
    public PlaybackListener vodListener;
    public VideoAnalyticsListener liveFrameListener;
    public VideoAnalyticsListener vodFrameListener;
    public VideoSizeListener liveRenderListener;
    public TextureView boundLiveTexture;
    public SurfaceView boundLiveSurfaceView;
    /**
     * Copies of the last positive size passed to setBufferSize; releasing the live session sets
     * them back to 0.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Size last applied to the live TextureView buffer, or only recorded when useSurfaceView is
     * on; setBufferSize skips a size equal to these, and each live open zeroes them so the first
     * size of a new stream is always applied.
     */
    public int bufferWidth;
    public int bufferHeight;
    public int unusedCounter;
    public int unusedFlag;
    /**
     * liveRebindCount grows only for rebinds done after the first frame; skippedRebindCount grows
     * when a rebind is refused because the first frame already appeared on a still-valid bound
     * view. A live open and a live release reset both.
     */
    public int liveRebindCount;
    public int skippedRebindCount;
    /**
     * Set on the first open and never cleared, not even by disposeAll, so the codec listing and
     * the DEVICE and DISPLAY logs run once per plugin instance.
     */
    public boolean codecsProbed;
    public SurfaceHolderCallback surfaceCallback;
    public S.m_2 liveHttpFactory;
    public S.m_2 vodHttpFactory;
    public HlsMediaSource.Factory liveHlsFactory;
    public k0.p_2 liveMediaFactory;
    public HlsMediaSource.Factory vodHlsFactory;
    public k0.p_2 vodMediaFactory;
    public n2.h_2 channel;
    public Context context;
    public U.E_2 livePlayer;
    public U.E_2 vodPlayer;
    public TextureView liveTextureView;
    public SurfaceView liveSurfaceView;
    /**
     * When true the live role renders to liveSurfaceView and every live surface check looks at it;
     * when false liveTextureView is used. The vod role ignores this flag and always uses
     * vodTextureView.
     */
    public boolean useSurfaceView;
    public TextureView vodTextureView;
    public TextureView boundVodTexture;
    public int vodBufferWidth;
    public int vodBufferHeight;
    /**
     * Per-role fill flags written by setScaleMode; applyScale crops the picture to fill the view
     * only when the role's flag is true.
     */
    public boolean vodFill;
    public boolean liveFill;
    public PlaybackListener liveListener;
    /**
     * Only live opens replace this; when a live open asks for a different profile the live player
     * is released first, so the rebuilt player's load control comes from the new value. Vod
     * players are always built with NORMAL.
     */
    public BufferProfile bufferProfile = BufferProfile.NORMAL;
    /**
     * Default 1920x1080 until setBufferSize reports a real size; a live rebind re-applies these,
     * so a rebind before any size report sends 1920x1080 to the live TextureView buffer.
     */
    public int videoWidth = 1920;
    public int videoHeight = 1080;
    public String lastOpenedUrl = "-";
    /**
     * clearPendingRunnables removes each entry from mainHandler and then empties the list, so a
     * runnable must be both posted there and added here for a live open or a live release to
     * cancel it.
     */
    public final ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * These two objects are never replaced: open resets their fields in place and sets generation
     * to the caller's gen, and startPlayback compares st.generation with the gen it was given so
     * work for an older open does nothing.
     */
    public final PlayerState liveSession = new PlayerState();
    public final PlayerState vodSession = new PlayerState();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every live open; open zeroes its counters at the start of each live open, and only
     * the live HTTP factory is handed it.
     */
    public final ThroughputMeter bufferMonitor = new ThroughputMeter(mainHandler, new PlayerCallback(0, this));
    // events that are only logged and never forwarded to the platform channel
    public final Set DIAG_EVENT_WHITELIST = TypefaceLoader.setOf(new String[]{"SURFACE_KICK", "SURFACE_WAIT",
            "SURFACE_REBIND_SKIP", "SURFACE_SIZE", "SURFACE_REBIND", "BUFFERING_START", "BUFFERING_END", "VIDEO_SIZE",
            "VIDEO_FORMAT", "VIDEO_DECODER_INIT", "DECODER_CAPS", "EXO_READY", "BLACK_SCREEN_CHECK",
            "BLACK_SCREEN_HINT", "SESSION_SUMMARY", "CODEC_SUMMARY", "DEVICE", "DISPLAY", "FPS_ESTIMATED",
            "HIGH_FPS_MODE", "STALE_FIRST_FRAME", "OPEN_START", "FIRST_FRAME_ANALYTICS"});

    /**
     * Runs only after the session's first frame, so the initial load never counts. It acts on
     * edges: false to true stamps bufferingStartMs, increments bufferingCount and logs
     * BUFFERING_START; true to false adds the elapsed time to totalBufferingMs, clears the start
     * and logs BUFFERING_END; a repeated value in the same direction does nothing. Both events are
     * in DIAG_EVENT_WHITELIST, so they reach only the log.
     */
    public static final void updateBufferingState(VideoPlayerPlugin plugin, String role, PlayerState state,
            boolean buffering) {
        if (state.firstFrameRendered) {
            if (buffering) {
                if (!state.buffering) {
                    state.buffering = true;
                    state.bufferingStartMs = SystemClock.elapsedRealtime();
                    state.bufferingCount++;
                    HashMap<String, Object> fields = new HashMap<>();
                    fields.put("gen", state.generation);
                    // The start entry carries buffered duration and position read from the player
                    // at the moment buffering began, plus the session counters just updated.
                    fields.putAll(plugin.bufferingFields(role, state));
                    plugin.logDiagnostic(role, "BUFFERING_START", fields);
                }
            } else if (state.buffering) {
                long start = state.bufferingStartMs;
                long elapsed;
                // Elapsed is forced to 0 when no start was stamped or the clock difference is
                // negative; a start of 10000 with now at 10350 gives 350, while a start of 0 gives
                // 0 however large elapsedRealtime is.
                if (start <= 0L || (elapsed = SystemClock.elapsedRealtime() - start) < 0L) {
                    elapsed = 0L;
                }
                if (start > 0L) {
                    state.totalBufferingMs += elapsed;
                }
                state.buffering = false;
                state.bufferingStartMs = 0L;
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("gen", state.generation);
                fields.putAll(plugin.bufferingFields(role, state));
                // Only stalls from 1 to 799 ms get uiDebounced: the 350 ms example above is
                // flagged, while 0 ms and 800 ms are not.
                if (1L <= elapsed && elapsed < 800L) {
                    fields.put("uiDebounced", Boolean.TRUE);
                }
                plugin.logDiagnostic(role, "BUFFERING_END", fields);
            }
        }
    }

    // Higher score means a less preferred decoder (software and generic decoders rank last).
    public static final int scoreDecoder(VideoPlayerPlugin plugin, d0.o_2 codec, String mime) {
        // Worked examples: "c2.android.avc.decoder" with h true and g true on mime "video/avc"
        // scores 100 + 50 - 5 = 145, while "OMX.qcom.video.decoder.avc" with h false and g true
        // scores 0 - 15 - 5 = -20 and so ranks well ahead.
        String name = codec.a.toLowerCase(Locale.ROOT);
        int score;
        if (codec.h) {
            score = 100;
        } else {
            score = 0;
        }
        if (!codec.g) {
            score += 40;
        }
        // Each group of substrings is tested once, so a name matching two vendor words still gets
        // -15 only once. The name is lowercased, but mime is matched as passed and
        // case-sensitively (ignoreCase false), so "video/AVC" earns neither codec bonus.
        if (StringsKt.contains(name, "google", false) || StringsKt.contains(name, "c2.android", false)
                || StringsKt.contains(name, "omx.google", false)) {
            score += 50;
        }
        if (StringsKt.contains(name, "ffmpeg", false) || StringsKt.contains(name, "swdec", false)) {
            score += 80;
        }
        if (StringsKt.contains(name, "amlogic", false) || StringsKt.contains(name, "realtek", false)
                || StringsKt.contains(name, "qcom", false) || StringsKt.contains(name, "exynos", false)
                || StringsKt.contains(name, "mtk", false) || StringsKt.contains(name, "nvidia", false)
                || StringsKt.contains(name, "hisi", false) || StringsKt.contains(name, "rockchip", false)) {
            score -= 15;
        }
        if (StringsKt.contains(mime, "hevc", false) && StringsKt.contains(name, "hevc", false)) {
            score -= 5;
        }
        // The AVC bonus accepts "avc" or "h264" in the name; a mime containing "hevc" never
        // contains "avc", so at most one of the two -5 bonuses applies.
        return StringsKt.contains(mime, "avc", false)
                && (StringsKt.contains(name, "avc", false) || StringsKt.contains(name, "h264", false)) ? score - 5
                        : score;
    }

    public static final void startPlayback(PlayerState st, int gen, VideoPlayerPlugin plugin, String url, String role,
            U.o_2 player, long startMs) {
        // Both checks must hold: a cleared result means the open was already answered or
        // cancelled, and a different generation means a newer open replaced this one; in either
        // case nothing is logged, bound or prepared.
        if (st.result != null && st.generation == gen) {
            Handler handler = plugin.mainHandler;
            Locale locale = Locale.ROOT;
            String lowerUrl = url.toLowerCase(locale);
            String containerMime;
            // The checks run in a fixed order and the first match wins: a URL containing ".m3u8"
            // or "format=m3u8" is HLS even if it also contains ".mpd", and ".mpd" wins over the
            // ".ism/manifest" and ".isml" markers.
            if (!StringsKt.contains(lowerUrl, ".m3u8", false) && !StringsKt.contains(lowerUrl, "format=m3u8", false)) {
                if (StringsKt.contains(lowerUrl, ".mpd", false)) {
                    containerMime = "application/dash+xml";
                } else if (!StringsKt.contains(lowerUrl, ".ism/manifest", false)
                        && !StringsKt.contains(lowerUrl, ".isml", false)) {
                    // ".ts" counts only when ".mp4" is absent, so "clip.mp4?x=a.ts" skips this
                    // branch and lands on video/mp4, while "/live/123.ts" gives video/mp2t.
                    if (StringsKt.contains(lowerUrl, ".ts", false) && !StringsKt.contains(lowerUrl, ".mp4", false)) {
                        containerMime = "video/mp2t";
                    } else if (StringsKt.contains(lowerUrl, ".mkv", false)) {
                        containerMime = "video/x-matroska";
                    } else if (StringsKt.contains(lowerUrl, ".webm", false)) {
                        containerMime = "video/webm";
                    } else if (!StringsKt.contains(lowerUrl, ".mp4", false)
                            && !StringsKt.contains(lowerUrl, ".m4v", false)) {
                        // Unrecognised extensions leave containerMime null; it is logged as "-"
                        // and passed as null into the local configuration.
                        containerMime = null;
                    } else {
                        containerMime = "video/mp4";
                    }
                } else {
                    containerMime = "application/vnd.ms-sstr+xml";
                }
            } else {
                containerMime = "application/x-mpegURL";
            }
            Pair[] openPairs = new Pair[5];
            openPairs[0] = new Pair("gen", gen);
            openPairs[1] = new Pair("containerMime", containerMime == null ? "-" : containerMime);
            // The output name follows the same rule as the session summary: SurfaceView only for
            // live with useSurfaceView on. surfaceAttached uses the stricter readiness check,
            // while surfaceNull asks only whether any view object is held.
            openPairs[2] = new Pair("output", role.equals("live") && plugin.useSurfaceView ? "SurfaceView" : "TextureView");
            openPairs[3] = new Pair("surfaceAttached", plugin.isSurfaceReady(role));
            openPairs[4] = new Pair("surfaceNull", !plugin.hasSurface(role));
            plugin.logDiagnostic(role, "OPEN_START", MapsKt.mapOf(openPairs));
            String mediaId = st.mediaId;
            boolean isHls;
            // Every lowercase URL containing ".m3u8" already selected the HLS type above, so isHls
            // ends up true exactly when containerMime is "application/x-mpegURL".
            if (!Intrinsics.areEqual(containerMime, "application/x-mpegURL")) {
                isHls = StringsKt.contains(url.toLowerCase(locale), ".m3u8", false);
            } else {
                isHls = true;
            }
            N.u clippingBuilder = new N.u();
            List reqTrees = Collections.EMPTY_LIST;
            B1.a0_2 emptyList = B1.a0_2.p;
            N.x_2 liveBuilder = new N.x_2();
            N.A_2 requestMetadata = N.A_2.a;
            Uri uri = Uri.parse(url);
            // Any non-vod role playing HLS gets a live configuration rebuilt from a builder whose
            // a field is 10000; every other stream keeps the default N.x_2 builder.
            if (!role.equals("vod") && isHls) {
                N.x_2 targetBuilder = new N.x_2();
                targetBuilder.a = 10000L;
                liveBuilder = new N.y_2(targetBuilder).a();
            }
            N.z_2 localConfig = uri != null
                    ? new N.z_2(uri, containerMime, null, reqTrees, emptyList, -9223372036854775807L)
                    : null;
            N.C_2 mediaItem = new N.C_2(mediaId, new N.w_2(clippingBuilder), localConfig, new N.y_2(liveBuilder),
                    N.F_2.B, requestMetadata);
            // HLS goes through the role's HLS factory when one is stored; everything else, and HLS
            // without a stored HLS factory, goes through the role's general factory, created from
            // context on demand. checkNotNull throws when context is null, so that path needs an
            // attached plugin.
            HlsMediaSource.Factory hlsFact = role.equals("vod") ? plugin.vodHlsFactory : plugin.liveHlsFactory;
            k0.p_2 sourceFact = role.equals("vod") ? plugin.vodMediaFactory : plugin.liveMediaFactory;
            k0.a_2 source;
            if (isHls && hlsFact != null) {
                source = hlsFact.d(mediaItem);
            } else {
                if (sourceFact == null) {
                    Context ctx = plugin.context;
                    Intrinsics.checkNotNull(ctx);
                    sourceFact = new k0.p_2(ctx);
                }
                source = sourceFact.d(mediaItem);
                Intrinsics.checkNotNull(source);
            }
            // The role's current view is bound before the source is handed over; attachView does
            // nothing when the role has no player or no view object.
            plugin.attachView(role);
            // b0() and a() are called on this same player before it gets the new source, and an
            // exception there is ignored so it cannot abort the open.
            try {
                U.E_2 old = (U.E_2) player;
                old.b0();
                old.a();
            } catch (Exception ignored) {
            }
            try {
                // openStartMs is stamped just before the player calls, so anything measured from
                // it includes their time.
                st.openStartMs = SystemClock.elapsedRealtime();
                U.E_2 p = (U.E_2) player;
                p.h0();
                p.Q(Collections.singletonList(source));
                p.M();
                // A start position is applied only when positive; 0, which is also the value when
                // the call omitted startMs, leaves the player's own start.
                if (startMs > 0L) {
                    p.n(p.w(), startMs);
                }
                p.R(true);
            } catch (Exception ex) {
                st.active = false;
                String d = ex.getMessage();
                plugin.reportOpenFailure(role, d == null ? "io" : d);
                return;
            }
            // StreamLoader runs on a later main-loop turn, after this call has returned; the
            // timeout is kept in st.timeoutTask so cancelTimers can remove it when the open ends.
            handler.post(new StreamLoader(role, plugin));
            // Vod opens allow 22000 ms before DelayedAction runs and every other role 12000 ms;
            // DelayedAction is given the session and this open's gen.
            long od = role.equals("vod") ? 22000L : 12000L;
            handler.postDelayed(st.timeoutTask = new DelayedAction(st, gen, plugin, role), od);
        }
    }

    /**
     * Non-positive sizes are ignored entirely. For positive ones the logical sizes always update,
     * but the live buffer changes only when the size differs from bufferWidth x bufferHeight: a
     * SurfaceView just records it, a TextureView resizes its SurfaceTexture and logs
     * SURFACE_BUFFER. If the texture is not available yet, bufferWidth keeps its old value, so the
     * next call tries again; for example 1280x720 over a 1920x1080 buffer is applied, and a second
     * 1280x720 is skipped.
     */
    public final void setBufferSize(int w, int h) {
        if (w > 0 && h > 0) {
            videoWidth = w;
            videoHeight = h;
            frameWidth = w;
            frameHeight = h;
            PlayerState st = liveSession;
            if (bufferWidth != w || bufferHeight != h) {
                if (useSurfaceView) {
                    bufferWidth = w;
                    bufferHeight = h;
                    return;
                }
                try {
                    TextureView tv = liveTextureView;
                    SurfaceTexture st2 = tv != null ? tv.getSurfaceTexture() : null;
                    if (st2 != null) {
                        st2.setDefaultBufferSize(w, h);
                        bufferWidth = w;
                        bufferHeight = h;
                        Pair[] pairs = new Pair[6];
                        pairs[0] = new Pair("kind", "TextureView");
                        pairs[1] = new Pair("bufferW", w);
                        pairs[2] = new Pair("bufferH", h);
                        pairs[3] = new Pair("viewW", tv.getWidth());
                        pairs[4] = new Pair("viewH", tv.getHeight());
                        pairs[5] = new Pair("gen", st.generation);
                        // The log line is the SURFACE_BUFFER prefix followed by the entries of the
                        // map built from these pairs, in the pairs' order; an empty join falls
                        // back to the bare prefix.
                        String joined = z2.d_2.f0(MapsKt.mapOf(pairs).entrySet(), " ", null, null,
                                new EntryFormatter(3), 30);
                        Log.i(TAG, joined.length() != 0 ? "SURFACE_BUFFER ".concat(joined) : "SURFACE_BUFFER");
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Without fill, or before the stream size is known, the transform is reset to identity. With
     * fill, a TextureView stretches the picture to its bounds, so one axis is scaled about the
     * center to restore the video's aspect and crop the overflow: 1920x1080 video in a 1080x1080
     * view gives aspects 1.78 and 1.0, so sx = 1.78, sy = 1 and the sides are cut. A view with
     * zero width or height posts a StreamLoader on the view and leaves the transform unchanged.
     */
    public final void applyScale(String role) {
        TextureView tv = role.equals("vod") ? vodTextureView : liveTextureView;
        if (tv == null) return;
        boolean fill = role.equals("vod") ? vodFill : liveFill;
        PlayerState s = getSession(role);
        int vw = s.videoWidth, vh = s.videoHeight;
        int cw = tv.getWidth(), ch = tv.getHeight();
        if (cw <= 0 || ch <= 0) { tv.post(new StreamLoader(this, role)); return; }
        if (!fill || vw <= 0 || vh <= 0) { tv.setTransform(new Matrix()); return; }
        float videoAspect = (float) vw / vh, viewAspect = (float) cw / ch, sx = 1, sy = 1;
        if (videoAspect > viewAspect) sx = videoAspect / viewAspect; else sy = viewAspect / videoAspect;
        Matrix m = new Matrix(); m.setScale(sx, sy, (float) cw / 2, (float) ch / 2); tv.setTransform(m);
    }

    /**
     * Mirrors the TextureView path of setBufferSize for vod: only positive sizes that differ from
     * vodBufferWidth x vodBufferHeight are applied, and they are recorded only after the
     * SurfaceTexture accepts them, so a call made before the texture exists is retried by the next
     * one. Exceptions are swallowed.
     */
    public final void setVodBufferSize(int w, int h) {
        if (w > 0 && h > 0 && (vodBufferWidth != w || vodBufferHeight != h)) {
            try {
                TextureView tv = vodTextureView;
                SurfaceTexture st2 = tv != null ? tv.getSurfaceTexture() : null;
                if (st2 != null) {
                    st2.setDefaultBufferSize(w, h);
                    vodBufferWidth = w;
                    vodBufferHeight = h;
                    Pair[] pairs = new Pair[7];
                    pairs[0] = new Pair("role", "vod");
                    pairs[1] = new Pair("kind", "TextureView");
                    pairs[2] = new Pair("bufferW", w);
                    pairs[3] = new Pair("bufferH", h);
                    pairs[4] = new Pair("viewW", tv.getWidth());
                    pairs[5] = new Pair("viewH", tv.getHeight());
                    pairs[6] = new Pair("gen", vodSession.generation);
                    String joined = z2.d_2.f0(MapsKt.mapOf(pairs).entrySet(), " ", null, null,
                            new EntryFormatter(3), 30);
                    Log.i(TAG, joined.length() != 0 ? "SURFACE_BUFFER ".concat(joined) : "SURFACE_BUFFER");
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Binds the role's current view to its player and records what was bound; rebindSurface and
     * isSurfaceReady compare against those records. For live, only the view matching
     * useSurfaceView is used, and a successful bind clears the other kind's record so at most one
     * live view is recorded. If binding throws, the earlier records stay as they were.
     */
    public final void attachView(String role) {
        U.o_2 pl = getPlayer(role);
        if (pl == null) return;
        if (role.equals("live")) {
            if (useSurfaceView) {
                SurfaceView sv = liveSurfaceView;
                if (sv != null) {
                    try {
                        ((U.E_2) pl).Y(sv);
                        boundLiveSurfaceView = sv;
                        boundLiveTexture = null;
                    } catch (Exception ignored) {
                    }
                }
            } else {
                TextureView tv = liveTextureView;
                if (tv != null) {
                    try {
                        ((U.E_2) pl).Z(tv);
                        boundLiveTexture = tv;
                        boundLiveSurfaceView = null;
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            TextureView tv = vodTextureView;
            if (tv != null) {
                try {
                    ((U.E_2) pl).Z(tv);
                    boundVodTexture = tv;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Each value is read in its own try, so one failure replaces only that value: buffered and
     * position fall back to -1 and loading to false, the same values used when the role has no
     * player. The two counters come from the session, not the player.
     */
    public final Map bufferingFields(String role, PlayerState st) {
        U.o_2 pl = getPlayer(role);
        long position = -1L;
        long buffered;
        if (pl != null) {
            try {
                buffered = ((U.E_2) pl).G();
            } catch (Exception e) {
                buffered = -1L;
            }
        } else {
            buffered = -1L;
        }
        if (pl != null) {
            try {
                position = ((U.E_2) pl).y();
            } catch (Exception ignored) {
            }
        }
        boolean loading = false;
        if (pl != null) {
            try {
                U.E_2 p = (U.E_2) pl;
                p.h0();
                if (p.l0.g) {
                    loading = true;
                }
            } catch (Exception ignored) {
            }
        }
        Pair[] pairs = new Pair[5];
        pairs[0] = new Pair("bufferedDurationMs", buffered);
        pairs[1] = new Pair("currentPositionMs", position);
        pairs[2] = new Pair("isLoading", loading);
        pairs[3] = new Pair("bufferingCount", st.bufferingCount);
        pairs[4] = new Pair("totalBufferingMs", st.totalBufferingMs);
        return MapsKt.mapOf(pairs);
    }

    /**
     * Dispatches on the method name in c.m and reads arguments with c.u; a missing role means live
     * and missing numbers fall back to the shared zero. Every case except open replies before
     * returning, and open replies at once only for bad_url, no_context or no_player, otherwise
     * leaving r in the session for a later answer. A null or unknown method name falls through to
     * r.a().
     */
    @Override
    public final void h(h.t_2 c, V1.c_2 r) {
        // One boxed Integer 0 serves as the default for startMs, gen and ms, and as the key 0 in
        // the live bandwidth estimates, where it is cast back to Integer.
        Number zero = 0;
        String method = (String) c.m;
        if (method != null) {
            switch (method) {
                case "duration": {
                    // A negative duration from the player is reported as 0, and so is a missing
                    // player.
                    String role = (String) c.u("role");
                    U.o_2 pl = getPlayer(role != null ? role : "live");
                    long d = pl != null ? ((U.E_2) pl).C() : 0L;
                    r.c(d < 0L ? 0L : d);
                    return;
                }
                // hard defaults to false; in rebindSurface it only overrides the alreadyBound
                // skip, never the afterFirstFrame one.
                case "rebindSurface": {
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    Boolean hardB = (Boolean) c.u("hard");
                    boolean hard = hardB != null ? hardB : false;
                    rebindSurface(role, hard);
                    r.c(null);
                    return;
                }
                case "isPlaying": {
                    String role = (String) c.u("role");
                    U.o_2 pl = getPlayer(role != null ? role : "live");
                    // Without a player the answer is false.
                    r.c(pl != null && ((N.f_2) pl).k());
                    return;
                }
                case "setScaleMode": {
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    Boolean fillB = (Boolean) c.u("fill");
                    boolean fill = fillB != null ? fillB : false;
                    // The flag is stored even when the role has no player, so applyScale still
                    // honours it; an existing player receives W(2) for fill and W(1) otherwise.
                    if (role.equals("vod")) vodFill = fill; else liveFill = fill;
                    U.o_2 pl = getPlayer(role);
                    if (pl != null) { int mode = fill ? 2 : 1; ((U.E_2) pl).W(mode); }
                    applyScale(role);
                    r.c(null);
                    return;
                }
                // Worked path for a first live open with gen 5 and no view yet: any earlier open
                // is cancelled, the session resets, codecs are probed once, a player is built and
                // bound, onBuffering true is sent with gen 5, a probe is armed for 1000 ms, and
                // because no live view exists a SurfaceWaitTask takes over instead of
                // startPlayback.
                case "open": {
                    String url = (String) c.u("url");
                    if (url == null || StringsKt.isBlank(url)) {
                        r.b("bad_url", MSG_OPEN_NULL_URL, null);
                        return;
                    }
                    Map<String, String> h = (Map) c.u("headers");
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    Number startMsNum = (Number) c.u("startMs");
                    long startMs = (startMsNum == null ? zero : startMsNum).longValue();
                    Number genNum = (Number) c.u("gen");
                    int gen = (genNum == null ? zero : genNum).intValue();
                    String profileName = (String) c.u("bufferProfile");
                    // "zap" gives ZAP, "stable" gives STABLE, and anything else, a missing value
                    // included, gives NORMAL.
                    BufferProfile profile = BufferProfile.ZAP;
                    if (!Intrinsics.areEqual(profileName, "zap")) {
                        profile = BufferProfile.STABLE;
                        if (!Intrinsics.areEqual(profileName, "stable")) {
                            profile = BufferProfile.NORMAL;
                        }
                    }
                    Context ctx = context;
                    if (ctx == null) {
                        r.b("no_context", "sem context", null);
                        return;
                    }
                    // Cancelling first answers any earlier pending open of this role with
                    // cancelled and removes its timers, before r takes its place.
                    cancelOpen(role, "novo open");
                    PlayerState st = getSession(role);

                    // A changed live profile tears down the live player, so the builder below runs
                    // again with the new load control; the same profile keeps the player.
                    // releaseSession also writes the session summary, so the summary call on the
                    // next line then finds summaryLogged set and does nothing.
                    if (role.equals("live") && profile != bufferProfile) { releaseSession(role); bufferProfile = profile; }
                    else if (role.equals("live")) { bufferProfile = profile; }
                    if (st.firstFrameRendered || st.decoderName.length() > 0) logSessionSummary(role, "new_open");
                    // From here the session describes the new open: mediaId becomes role and gen
                    // joined by a dash, such as "live-5", and each per-stream measurement returns
                    // to its empty value, -1 or "-" where unknown must differ from zero.
                    st.result = r;
                    st.generation = gen;
                    st.mediaId = role + "-" + gen;
                    st.decoderInitialized = false;
                    st.decoderName = "";
                    st.decoderType = "UNKNOWN";
                    st.videoMime = "-";
                    st.initializationTimeMs = -1L;
                    st.videoFormatKnown = false;
                    st.firstFrameRendered = false;
                    st.surfaceReattached = false;
                    st.videoWidth = 0;
                    st.videoHeight = 0;
                    st.frameRate = -1.0F;
                    st.bitrate = -1;
                    st.codecs = "-";
                    st.retryCount = 0;
                    st.stallStartMs = 0L;
                    st.renderFailureReported = false;
                    st.stopped = false;
                    st.decoderCounters = null;
                    st.bufferingCount = 0;
                    st.totalBufferingMs = 0L;
                    st.bufferingStartMs = 0L;
                    st.buffering = false;
                    st.summaryLogged = false;
                    // The frame-statistic lists are cleared under frameStats.c, the same lock
                    // logSessionSummary holds while copying them, so a summary never sees a
                    // half-cleared set.
                    k0.Y_2 frameStats = st.frameStats;
                    synchronized (frameStats.c) {
                        ((ArrayList) frameStats.d).clear();
                        ((ArrayList) frameStats.e).clear();
                        ((ArrayList) frameStats.f).clear();
                        ((ArrayList) frameStats.g).clear();
                        frameStats.a = 0L;
                        frameStats.b = 0;
                    }
                    // Live-only state resets here: buffer sizes, rebind counters, pending
                    // runnables and the throughput meter, whose lastReportMs goes to -1 rather
                    // than 0. A vod open resets only its buffer size.
                    if (role.equals("live")) {
                        bufferWidth = 0;
                        bufferHeight = 0;
                        liveRebindCount = 0;
                        skippedRebindCount = 0;
                        clearPendingRunnables();
                        ThroughputMeter meter = bufferMonitor;
                        meter.bytesSinceSample = 0L;
                        meter.sampleStartMs = 0L;
                        meter.lastSampleMs = 0L;
                        meter.lastReportMs = -1L;
                    } else {
                        vodBufferWidth = 0;
                        vodBufferHeight = 0;
                    }
                    // Vod players are always created with NORMAL, whatever the call asked for.
                    BufferProfile createProfile = role.equals("live") ? bufferProfile : BufferProfile.NORMAL;

                    // one-time probe of the device's hardware AVC/HEVC decoders
                    if (!codecsProbed) {
                        codecsProbed = true;
                        ArrayList<Map> codecs = new ArrayList<>();
                        // Collects every decoder, skipping encoders, that declares video/avc or
                        // video/hevc, compared in lower case; each matching type of a decoder
                        // yields its own entry. If building an entry's details throws, a reduced
                        // entry with mime, name and the error message, or "caps", is kept instead.
                        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
                        for (MediaCodecInfo info : infos) {
                            if (info.isEncoder()) continue;
                            for (String type : info.getSupportedTypes()) {
                                Intrinsics.checkNotNull(type);
                                String mime = type.toLowerCase(Locale.ROOT);
                                if (mime.equals("video/avc") || mime.equals("video/hevc")) {
                                    try {
                                        codecs.add(TypefaceLoader.buildCodecInfoMap(info, type));
                                    } catch (Exception e) {
                                        String message = e.getMessage();
                                        codecs.add(MapsKt.mapOf(new Pair("mime", type), new Pair("name", info.getName()),
                                                new Pair("error", message != null ? message : "caps")));
                                    }
                                }
                            }
                        }

                        // The listing appears as a BEGIN line with the count, one CODEC_LIST line
                        // per entry and an END line repeating the count.
                        String joinedCodecListHeader = m2.e_2.c(MapsKt.mapOf(new Pair("count", codecs.size())).entrySet(),
                                " ", null, null, 30);
                        Log.i(TAG, joinedCodecListHeader.length() != 0 ? "CODEC_LIST_BEGIN ".concat(joinedCodecListHeader) : "CODEC_LIST_BEGIN");

                        for (Map map : codecs) {
                            String joinedMapEntries = m2.e_2.c(map.entrySet(), " ", null, null, 30);
                            Log.i(TAG, joinedMapEntries.length() != 0 ? "CODEC_LIST ".concat(joinedMapEntries) : "CODEC_LIST");
                        }

                        String joinedCodecListFooter = m2.e_2.c(MapsKt.mapOf(new Pair("count", codecs.size())).entrySet(),
                                " ", null, null, 30);
                        Log.i(TAG, joinedCodecListFooter.length() != 0 ? "CODEC_LIST_END ".concat(joinedCodecListFooter) : "CODEC_LIST_END");

                        // Only entries whose mime contains "avc" or "hevc" and whose hw value is
                        // exactly Boolean.TRUE reach the summary, so reduced error entries without
                        // hw are left out; an empty name list is shown as "-".
                        ArrayList<String> avcHw = new ArrayList<>();
                        for (Map map : codecs) {
                            Object mimeVal = map.get("mime");
                            if (mimeVal != null && StringsKt.contains(mimeVal.toString(), "avc", false)
                                    && Intrinsics.areEqual(map.get("hw"), Boolean.TRUE)) {
                                Object nameVal = map.get("name");
                                String name = nameVal != null ? nameVal.toString() : null;
                                if (name != null) { avcHw.add(name); }
                            }
                        }
                        List avcNames = z2.d_2.b0(avcHw);
                        ArrayList<String> hevcHw = new ArrayList<>();
                        for (Map map : codecs) {
                            Object mimeVal = map.get("mime");
                            if (mimeVal != null && StringsKt.contains(mimeVal.toString(), "hevc", false)
                                    && Intrinsics.areEqual(map.get("hw"), Boolean.TRUE)) {
                                Object nameVal = map.get("name");
                                String name = nameVal != null ? nameVal.toString() : null;
                                if (name != null) { hevcHw.add(name); }
                            }
                        }
                        List hevcNames = z2.d_2.b0(hevcHw);

                        Pair[] summaryPairs = new Pair[3];
                        summaryPairs[0] = new Pair("count", codecs.size());

                        String avcJoined = z2.d_2.f0(avcNames, ",", null, null, null, 62);
                        summaryPairs[1] = new Pair("avcHw", avcJoined.length() == 0 ? "-" : avcJoined);

                        String hevcJoined = z2.d_2.f0(hevcNames, ",", null, null, null, 62);
                        summaryPairs[2] = new Pair("hevcHw", hevcJoined.length() == 0 ? "-" : hevcJoined);

                        logDiagnostic("live", "CODEC_SUMMARY", MapsKt.mapOf(summaryPairs));

                        Context infoContext = context;
                        if (infoContext != null) {
                            // DEVICE and DISPLAY are logged under the live role whichever role
                            // opened first; both are whitelisted and stay in the log, as does
                            // CODEC_SUMMARY.
                            logDiagnostic("live", "DEVICE", TypefaceLoader.getDeviceInfo(infoContext));
                            logDiagnostic("live", "DISPLAY", TypefaceLoader.getDisplayInfo(infoContext));
                        }
                    }

                    // An existing player is reused as it is; only its HTTP factory's user agent
                    // and headers are refreshed for this open, the user agent coming from a
                    // User-Agent header when present and otherwise from the fixed default string.
                    if (getPlayer(role) != null) {
                        S.m_2 existingFactory = role.equals("vod") ? vodHttpFactory : liveHttpFactory;
                        if (existingFactory != null) {
                            String userAgent;
                            if (h == null || (userAgent = h.get("User-Agent")) == null) {
                                userAgent = "VLC/3.0.18 LibVLC/3.0.18";
                            }
                            existingFactory.q = userAgent;
                            // Earlier headers are cleared, so an open without headers sends none.
                            existingFactory.a(new HashMap());
                            if (h != null && !h.isEmpty()) { existingFactory.a(h); }
                        }
                    } else {
                        // The HLS factory and the general factory are both built on the one HTTP
                        // factory created here, so headers later set through the stored HTTP
                        // factory reach both source paths.
                        boolean isVod = role.equals("vod");
                        CustomRenderersFactory rf = new CustomRenderersFactory(ctx, new RendererCallback(24, this));
                        S.m_2 h_factory = new S.m_2();
                        String userAgent;
                        if (h == null || (userAgent = h.get("User-Agent")) == null) {
                            userAgent = "VLC/3.0.18 LibVLC/3.0.18";
                        }
                        h_factory.q = userAgent;
                        h_factory.l = 12000;
                        h_factory.m = 30000;
                        h_factory.n = true;
                        // Only the live HTTP factory is handed bufferMonitor.
                        if (!isVod) { h_factory.p = bufferMonitor; }
                        if (h != null && !h.isEmpty()) { h_factory.a(h); }
                        s0.n_2 s0Options = new s0.n_2();
                        synchronized (s0Options) { s0Options.m = 73; }
                        synchronized (s0Options) { s0Options.l = isVod; }
                        // One CustomLoadErrorPolicy instance is shared by the HLS factory and the
                        // general factory.
                        CustomLoadErrorPolicy custLoadErr = new CustomLoadErrorPolicy(0);
                        a0.c_2 extFactory = new a0.c_2(73);
                        HlsMediaSource.Factory hmsFactory = new HlsMediaSource.Factory(h_factory);
                        hmsFactory.b = extFactory;
                        hmsFactory.i = custLoadErr;
                        k0.p_2 msFactory = new k0.p_2(h_factory, s0Options);
                        msFactory.g(custLoadErr);
                        U.g_2 lc;
                        // For vod, the labelled checks and the constructor agree on minBufferMs
                        // 2500, maxBufferMs 25000, bufferForPlaybackMs 1200 and
                        // bufferForPlaybackAfterRebufferMs 2500, each passed twice to U.g_2; live
                        // players take their load control from TypefaceLoader.createLoadControl
                        // with the live profile.
                        if (isVod) {
                            HashMap<Object, Object> targetBuffers = new HashMap<>();
                            targetBuffers.put(V.o_2.c.a, 144179200);
                            U.g_2.a(1200, 0, "bufferForPlaybackMs", "0");
                            U.g_2.a(2500, 0, "bufferForPlaybackAfterRebufferMs", "0");
                            U.g_2.a(2500, 1200, "minBufferMs", "bufferForPlaybackMs");
                            U.g_2.a(2500, 2500, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
                            U.g_2.a(25000, 2500, "maxBufferMs", "minBufferMs");
                            o0.f_2 allocator = new o0.f_2();
                            lc = new U.g_2(allocator, 2500, 2500, 25000, 25000, 1200, 1200, 2500, 2500, false, false,
                                    targetBuffers);
                        } else {
                            lc = TypefaceLoader.createLoadControl(createProfile);
                        }
                        // The selector's current parameters are read under ts.c, copied into a
                        // builder with C and x set, and written back before the selector goes into
                        // the player builder.
                        n0.q_2 ts = new n0.q_2(ctx);
                        n0.k params;
                        synchronized (ts.c) {
                            params = ts.f;
                        }
                        n0.j_2 builder = new n0.j_2(params);
                        builder.C = true;
                        builder.x = true;
                        ts.h(new n0.k(builder));
                        N.d_2 seekParams = new N.d_2(3);
                        U.m_2 p_builder = new U.m_2(ctx);
                        a.a_2.s(!p_builder.x);
                        p_builder.c = new U.l_2(4, rf);
                        p_builder.c(ts);
                        p_builder.b(msFactory);
                        a.a_2.s(!p_builder.x);
                        p_builder.f = new U.l_2(0, lc);
                        a.a_2.s(!p_builder.x);
                        p_builder.k = isVod;
                        a.a_2.s(!p_builder.x);
                        p_builder.j = seekParams;
                        // Only live players get this bandwidth meter; its initial table gives key
                        // 0 the value 1000000 and keys 2, 3, 4, 5, 7, 9 and 10 the shared unset
                        // value.
                        if (!isVod) {
                            Long unset = -9223372036854775807L;
                            Context appContext = ctx.getApplicationContext();
                            HashMap<Integer, Long> initialEstimates = new HashMap<>(8);
                            initialEstimates.put((Integer) zero, 1000000L);
                            initialEstimates.put(2, unset);
                            initialEstimates.put(3, unset);
                            initialEstimates.put(4, unset);
                            initialEstimates.put(5, unset);
                            initialEstimates.put(10, unset);
                            initialEstimates.put(9, unset);
                            initialEstimates.put(7, unset);
                            o0.h_2 bandwidthMeter = new o0.h_2(appContext, initialEstimates, false);
                            a.a_2.s(!p_builder.x);
                            p_builder.g = new U.l_2(1, bandwidthMeter);
                        }
                        // Every new player starts with W(1), the same value setScaleMode sends
                        // when fill is false.
                        U.E_2 p = p_builder.a();
                        p.W(1);
                        if (!isVod) {
                            p.a0();
                            p.T();
                            p.h0();
                            p.U();
                        } else {
                            p.U();
                        }
                        // The player and its factories are stored in the role's fields here, so
                        // from this point getPlayer(role) returns the new player and
                        // releaseSession can find everything it must tear down.
                        PlaybackListener listener = new PlaybackListener(this, role);
                        if (role.equals("vod")) {
                            vodListener = listener;
                            vodPlayer = p;
                            vodHttpFactory = h_factory;
                            vodHlsFactory = hmsFactory;
                            vodMediaFactory = msFactory;
                        } else {
                            liveListener = listener;
                            livePlayer = p;
                            liveHttpFactory = h_factory;
                            liveHlsFactory = hmsFactory;
                            liveMediaFactory = msFactory;
                        }
                        // PlaybackListener and VideoAnalyticsListener are added here and removed
                        // in releaseSession through the stored references.
                        p.n.a(listener);
                        VideoAnalyticsListener frameListener = new VideoAnalyticsListener(this, role);
                        if (role.equals("vod")) { vodFrameListener = frameListener; } else { liveFrameListener = frameListener; }
                        V.j_2 analyticsCollector = p.t;
                        analyticsCollector.f.a(frameListener);
                        // Live players also install a VideoSizeListener, both as p.e0 and through
                        // a type-7 message; releaseSession sends the matching null message only
                        // while p.e0 still holds this listener.
                        if (!isVod) {
                            VideoSizeListener renderListener = new VideoSizeListener(this);
                            liveRenderListener = renderListener;
                            p.h0();
                            p.e0 = renderListener;
                            U.i0_2 message = p.r(p.y);
                            a.a_2.s(!message.f);
                            message.c = 7;
                            a.a_2.s(!message.f);
                            message.d = renderListener;
                            message.b();
                        }
                        // Binds whatever view already exists; with none yet, startPlayback calls
                        // attachView again before preparing.
                        attachView(role);
                    }
                    U.o_2 player = getPlayer(role);
                    // Reached only when no player could be obtained; st.result is cleared after
                    // answering so nothing answers this open a second time.
                    if (player == null) { r.b("no_player", MSG_OPEN_NO_PLAYER, null); st.result = null; return; }
                    // onBuffering true goes out as soon as the open is accepted, tagged with this
                    // open's gen.
                    sendEvent("onBuffering", role, Boolean.TRUE, gen);
                    st.active = true;
                    Handler handler = mainHandler;
                    PlayerState probeState = getSession(role);
                    // A probe left over from an earlier open is removed before the new one is
                    // posted for 1000 ms, so at most one probe is pending per session.
                    PlaybackProbeTask pendingProbe = probeState.probeTask;
                    if (pendingProbe != null) {
                        handler.removeCallbacks(pendingProbe);
                    }
                    handler.postDelayed(probeState.probeTask = new PlaybackProbeTask(probeState, gen, this, role, 1), 1000L);

                    // Only live roles wait for a view; a vod open goes to startPlayback even
                    // without vodTextureView, where attachView then binds nothing. The wait task
                    // holds the same url, player and startMs that startPlayback takes and is
                    // stored for cancelTimers, and this SURFACE_WAIT entry reports 0 attempts.
                    if (!role.equals("vod") && !hasSurface(role)) {
                        I2.n_2 att = new I2.n_2();
                        Pair[] waitPairs = new Pair[3];
                        waitPairs[0] = new Pair("gen", gen);
                        waitPairs[1] = new Pair("attempts", zero);
                        waitPairs[2] = new Pair("hasSurface", Boolean.FALSE);
                        logDiagnostic(role, "SURFACE_WAIT", MapsKt.mapOf(waitPairs));
                        SurfaceWaitTask waitTask = new SurfaceWaitTask(st, gen, this, role, att, url, player, startMs);
                        st.surfaceWaitTask = waitTask;
                        mainHandler.post(waitTask);
                        return;
                    }
                    startPlayback(st, gen, this, url, role, player, startMs);
                    return;
                }
                // A missing role means live; without a player the call still succeeds.
                case "play": {
                    String role = (String) c.u("role");
                    U.o_2 pl = getPlayer(role != null ? role : "live");
                    if (pl != null) ((U.E_2) pl).R(true);
                    r.c(null);
                    return;
                }
                // A missing ms seeks to 0; without a player the call still succeeds.
                case "seek": {
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    Number msN = (Number) c.u("ms");
                    long ms = (msN != null ? msN : zero).longValue();
                    U.o_2 pl = getPlayer(role);
                    if (pl != null) ((N.f_2) pl).n(((U.E_2) pl).w(), ms);
                    r.c(null);
                    return;
                }
                // The summary is written before the session is marked stopped and its open
                // cancelled with "stopped". The player stays stored after R(false), b0() and a(),
                // so a following open reuses it instead of building a new one.
                case "stop": {
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    PlayerState st = getSession(role);
                    if (st.firstFrameRendered || st.decoderName.length() > 0) logSessionSummary(role, "stop");
                    st.stopped = true;
                    cancelOpen(role, "stopped");
                    try {
                        U.o_2 pl = getPlayer(role);
                        if (pl != null) ((U.E_2) pl).R(false);
                        if (pl != null) ((U.E_2) pl).b0();
                        if (pl != null) ((N.f_2) pl).a();
                    } catch (Exception ignored) {
                    }
                    r.c(null);
                    return;
                }
                case "pause": {
                    String role = (String) c.u("role");
                    U.o_2 pl = getPlayer(role != null ? role : "live");
                    if (pl != null) ((U.E_2) pl).R(false);
                    r.c(null);
                    return;
                }
                case "position": {
                    String role = (String) c.u("role");
                    U.o_2 pl = getPlayer(role != null ? role : "live");
                    r.c(pl != null ? ((U.E_2) pl).y() : 0L);
                    return;
                }
                // Speed defaults to 1 and is clamped to 0.25..2.0, so 3 becomes 2.0 and 0.1
                // becomes 0.25; the second value of the current parameters, sp.b, is carried over
                // unchanged.
                case "setSpeed": {
                    String role = (String) c.u("role");
                    if (role == null) role = "live";
                    Number speedN = (Number) c.u("speed");
                    float speed = (speedN == null ? Integer.valueOf(1) : speedN).floatValue();
                    U.o_2 pl = getPlayer(role);
                    if (pl != null) {
                        float min = 0.25f, max = 2.0f;
                        float newSpeed = speed < min ? min : (speed > max ? max : speed);
                        U.E_2 p = (U.E_2) pl;
                        p.h0();
                        N.M_2 sp = p.l0.o;
                        p.S(new N.M_2(newSpeed, sp.b));
                    }
                    r.c(null);
                    return;
                }
                // A missing role or "all" disposes both roles and forgets the views; any other
                // value releases one session, with every role except "vod" releasing live.
                case "dispose": {
                    String role = (String) c.u("role");
                    if (role == null || role.equals("all")) disposeAll(); else releaseSession(role);
                    r.c(null);
                    return;
                }
                case "cancelOpen": {
                    String role = (String) c.u("role");
                    cancelOpen(role != null ? role : "live", "open cancelado");
                    r.c(null);
                    return;
                }
                default:
                    break;
            }
        }
        // Null and unknown method names both end here.
        r.a();
    }

    /**
     * Timers are always removed and active cleared, even when no open is pending. The result is
     * nulled before replying, so a reply that throws is not attempted again, and its exception is
     * swallowed.
     */
    public final void cancelOpen(String role, String reason) {
        PlayerState st = getSession(role);
        cancelTimers(st);
        st.active = false;
        V1.c_2 res = st.result;
        if (res != null) {
            st.result = null;
            try {
                res.b("cancelled", reason, null);
            } catch (Exception ignored) {
            }
        }
    }

    public final void clearPendingRunnables() {
        Iterator<Runnable> it = pendingRunnables.iterator();
        while (it.hasNext()) {
            mainHandler.removeCallbacks(it.next());
        }
        pendingRunnables.clear();
    }

    /**
     * surfaceCallback is cleared even when there was no view to detach it from.
     */
    public final void removeSurfaceCallback() {
        SurfaceView sv = liveSurfaceView;
        SurfaceHolderCallback cb = surfaceCallback;
        if (sv != null && cb != null) {
            try {
                sv.getHolder().removeCallback(cb);
            } catch (Exception ignored) {
            }
        }
        surfaceCallback = null;
    }

    /**
     * Removes and forgets all five per-session tasks: timeout, surface wait, kick, probe and
     * stall. Handler.removeCallbacks does nothing for a task that already ran or was never posted,
     * so repeated calls leave the same result.
     */
    public final void cancelTimers(PlayerState st) {
        Handler handler = mainHandler;
        DelayedAction timeout = st.timeoutTask;
        if (timeout != null) handler.removeCallbacks(timeout);
        st.timeoutTask = null;
        SurfaceWaitTask surfaceWait = st.surfaceWaitTask;
        if (surfaceWait != null) handler.removeCallbacks(surfaceWait);
        st.surfaceWaitTask = null;
        SurfaceKickTask kick = st.kickTask;
        if (kick != null) handler.removeCallbacks(kick);
        st.kickTask = null;
        PlaybackProbeTask probe = st.probeTask;
        if (probe != null) handler.removeCallbacks(probe);
        st.probeTask = null;
        PlaybackProbeTask stall = st.stallTask;
        if (stall != null) handler.removeCallbacks(stall);
        st.stallTask = null;
    }

    /**
     * Every event sent to the client has this shape: role, value and the generation it belongs to.
     */
    public final void sendEvent(String method, String role, Serializable value, int gen) {
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair("role", role);
        pairs[1] = new Pair("value", value);
        pairs[2] = new Pair("gen", gen);
        channel.a(method, MapsKt.mapOf(pairs), null);
    }

    /**
     * The payload starts with event and role, then takes the extra entries, so an extra key named
     * event or role replaces them. Every event is written to the log; only FIRST_FRAME,
     * DECODER_ERROR and VIDEO_RENDER_FAILURE pass the check below, and they go out as onVideoDiag
     * tagged with the role's current generation.
     */
    public final void logDiagnostic(String role, String event, Map extra) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("event", event);
        payload.put("role", role);
        for (Object item : extra.entrySet()) {
            Map.Entry e = (Map.Entry) item;
            String key = (String) e.getKey();
            Object value = e.getValue();
            // reduce values to types the platform channel can encode
            if (value != null && !(value instanceof Boolean) && !(value instanceof Integer)
                    && !(value instanceof Long) && !(value instanceof Double) && !(value instanceof String)) {
                // A Float becomes a Double, so 29.97f turns into about 29.969999; other numbers
                // such as Short or BigDecimal are truncated to long, and anything else becomes its
                // toString. Null values are kept as null.
                if (value instanceof Float) {
                    value = (double) ((Number) value).floatValue();
                } else if (value instanceof Number) {
                    value = ((Number) value).longValue();
                } else {
                    value = value.toString();
                }
            }
            payload.put(key, value);
        }
        String kv = m2.e_2.c(payload.entrySet(), " ", null, null, 30);
        Log.i(TAG, kv.length() == 0 ? event : event + " " + kv);
        // The last clause decides: none of its three names is whitelisted, starts with FRAME_, or
        // equals RENDER_PROBE or VIDEO_PERF, so the earlier clauses never reject them.
        if (!DIAG_EVENT_WHITELIST.contains(event)
                && (!event.equals("RENDER_PROBE") || !Intrinsics.areEqual(extra.get("kind"), "ok"))
                && !event.startsWith("FRAME_") && !event.equals("RENDER_PROBE") && !event.equals("VIDEO_PERF")
                && (event.equals("FIRST_FRAME") || event.equals("DECODER_ERROR")
                        || event.equals("VIDEO_RENDER_FAILURE"))) {
            sendEvent("onVideoDiag", role, payload, getSession(role).generation);
        }
    }

    /**
     * Writes at most one SESSION_SUMMARY per open: summaryLogged blocks repeats until open resets
     * it, and sessions with neither a first frame nor a decoder name are skipped. A stall still
     * open is closed first, so one that started at 10000 and is summarized at 12500 adds 2500 ms
     * to totalBufferingMs.
     */
    public final void logSessionSummary(String role, String reason) {
        PlayerState st = getSession(role);
        if (st.summaryLogged) return;
        if (!st.firstFrameRendered && st.decoderName.length() == 0) return;
        if (st.buffering && st.bufferingStartMs > 0L) {
            long b = st.totalBufferingMs;
            long d = SystemClock.elapsedRealtime() - st.bufferingStartMs;
            st.totalBufferingMs = b + (d < 0L ? 0L : d);
            st.buffering = false;
            st.bufferingStartMs = 0L;
        }
        st.summaryLogged = true;
        // The counters are copied into a DecoderCounterSnapshot; if that fails, every counter
        // field in the summary shows "-".
        U.c_2 dc = st.decoderCounters;
        DecoderCounterSnapshot ds = null;
        if (dc != null) {
            try {
                // waits for pending counter updates before reading them
                synchronized (dc) {
                }
                ds = new DecoderCounterSnapshot(dc.e, dc.d, dc.f, dc.g, dc.h, dc.i, dc.c, dc.j, dc.a, dc.b, dc.k, dc.l);
            } catch (Exception ignored) {
            }
        }
        Context ctx = context;
        Map display = ctx != null ? TypefaceLoader.getDisplayInfo(ctx) : MapsKt.emptyMap();
        Map device = ctx != null ? TypefaceLoader.getDeviceInfo(ctx) : MapsKt.emptyMap();
        String res = (st.videoWidth > 0 && st.videoHeight > 0) ? (st.videoWidth + "x" + st.videoHeight) : "-";
        // The processing-offset average keeps one decimal: 12345 us over 100 frames is 123.45,
        // times 10 is 1234.5, rounded to 1235 and shown as 123.5. The queued-to-rendered ratio
        // keeps three, so 3000 over 2990 gives 1.003; both are "-" when their divisor is 0 or no
        // snapshot exists.
        Object offsetAvg = (ds != null && ds.processingOffsetCount > 0)
                ? Double.valueOf(Math.round((double) ds.processingOffsetUs / ds.processingOffsetCount * 10.0) / 10.0)
                : "-";
        Object queuedRatio = (ds != null && ds.renderedOutput > 0)
                ? Double.valueOf(Math.round((double) ds.queuedInput / ds.renderedOutput * 1000.0) / 1000.0)
                : "-";
        HashMap<String, Object> payload = new HashMap<>();
        Object refreshRate = display.get("refreshRate");
        Object deviceModel = device.get("deviceModel");
        Object manufacturer = device.get("manufacturer");
        Object isTv = device.get("isTv");
        // renderedFrames and renderedOutputBuffers carry the same counter, as do skippedFrames
        // with skippedOutputBuffers and droppedFrames with droppedBuffers; fps and bitrate show
        // "-" unless positive.
        Pair[] summaryPairs = new Pair[34];
        summaryPairs[0] = new Pair("reason", reason);
        summaryPairs[1] = new Pair("gen", st.generation);
        summaryPairs[2] = new Pair("videoMime", st.videoMime);
        summaryPairs[3] = new Pair("codecs", st.codecs);
        summaryPairs[4] = new Pair("resolution", res);
        summaryPairs[5] = new Pair("fps", st.frameRate > 0.0F ? (Object) st.frameRate : "-");
        summaryPairs[6] = new Pair("bitrate", st.bitrate > 0 ? (Object) st.bitrate : "-");
        summaryPairs[7] = new Pair("decoderName", st.decoderName.length() == 0 ? "-" : st.decoderName);
        summaryPairs[8] = new Pair("decoderType", st.decoderType);
        summaryPairs[9] = new Pair("initializationTimeMs", st.initializationTimeMs);
        summaryPairs[10] = new Pair("skippedFrames", ds != null ? (Object) ds.skippedOutput : "-");
        summaryPairs[11] = new Pair("renderedFrames", ds != null ? (Object) ds.renderedOutput : "-");
        summaryPairs[12] = new Pair("droppedFrames", ds != null ? (Object) ds.dropped : "-");
        summaryPairs[13] = new Pair("renderedOutputBuffers", ds != null ? (Object) ds.renderedOutput : "-");
        summaryPairs[14] = new Pair("skippedInputBuffers", ds != null ? (Object) ds.skippedInput : "-");
        summaryPairs[15] = new Pair("skippedOutputBuffers", ds != null ? (Object) ds.skippedOutput : "-");
        summaryPairs[16] = new Pair("droppedBuffers", ds != null ? (Object) ds.dropped : "-");
        summaryPairs[17] = new Pair("droppedInputBuffers", ds != null ? (Object) ds.droppedInput : "-");
        summaryPairs[18] = new Pair("maxConsecutiveDroppedBuffers", ds != null ? (Object) ds.maxConsecutive : "-");
        summaryPairs[19] = new Pair("queuedInputBuffers", ds != null ? (Object) ds.queuedInput : "-");
        summaryPairs[20] = new Pair("droppedToKeyframeCount", ds != null ? (Object) ds.droppedToKeyframe : "-");
        summaryPairs[21] = new Pair("queuedToRenderedRatio", queuedRatio);
        summaryPairs[22] = new Pair("queuedToRenderedRatioNote", "diagnosticOnly_notFrameLoss");
        summaryPairs[23] = new Pair("videoFrameProcessingOffsetCount", ds != null ? (Object) ds.processingOffsetCount : "-");
        summaryPairs[24] = new Pair("totalVideoFrameProcessingOffsetUs", ds != null ? (Object) ds.processingOffsetUs : "-");
        summaryPairs[25] = new Pair("averageVideoFrameProcessingOffsetUs", offsetAvg);
        summaryPairs[26] = new Pair("measuredRenderedFpsAverage", "-");
        summaryPairs[27] = new Pair("displayRefreshRate", refreshRate == null ? "-" : refreshRate);
        summaryPairs[28] = new Pair("bufferingCount", st.bufferingCount);
        summaryPairs[29] = new Pair("totalBufferingMs", st.totalBufferingMs);
        summaryPairs[30] = new Pair("surfaceType", role.equals("live") && useSurfaceView ? "SurfaceView" : "TextureView");
        summaryPairs[31] = new Pair("deviceModel", deviceModel == null ? "-" : deviceModel);
        summaryPairs[32] = new Pair("manufacturer", manufacturer == null ? "-" : manufacturer);
        summaryPairs[33] = new Pair("isTv", isTv == null ? "-" : isTv);
        payload.putAll(MapsKt.mapOf(summaryPairs));
        // The four frame-stat values are copied under the same lock that open holds while clearing
        // them.
        k0.Y_2 ctrS = st.frameStats;
        double[] pts, rel;
        long offU;
        int offC;
        synchronized (ctrS.c) {
            pts = z2.d_2.k0((ArrayList) ctrS.f);
            rel = z2.d_2.k0((ArrayList) ctrS.g);
            offU = ctrS.a;
            offC = ctrS.b;
        }
        // Pacing statistics use the pts intervals when there are any and fall back to the release
        // intervals; pts and release statistics are also reported on their own, each rounded to
        // two decimals, so 16.6667 becomes 16.67, and a missing statistic shows "-".
        double[] src = pts.length != 0 ? pts : rel;
        IntervalStats metric = k0.Y_2.b(src);
        IntervalStats ptsStats = k0.Y_2.b(pts);
        IntervalStats relStats = k0.Y_2.b(rel);
        Object avgOff = offC > 0 ? Double.valueOf(Math.round((double) offU / offC * 10.0) / 10.0) : "-";
        HashMap<String, Object> fm = new HashMap<>();
        fm.put("pacingSamples", src.length);
        fm.put("avgFrameIntervalMs", metric.avg != null ? Double.valueOf(Math.round(metric.avg.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("minFrameIntervalMs", metric.min != null ? Double.valueOf(Math.round(metric.min.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("maxFrameIntervalMs", metric.max != null ? Double.valueOf(Math.round(metric.max.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("stdDevFrameIntervalMs", metric.stdDev != null ? Double.valueOf(Math.round(metric.stdDev.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("jitterDefinition", "intervalStdDev");
        fm.put("p95FrameIntervalMs", metric.p95 != null ? Double.valueOf(Math.round(metric.p95.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("p99FrameIntervalMs", metric.p99 != null ? Double.valueOf(Math.round(metric.p99.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("intervalsOver60ms", 0);
        fm.put("intervalsOver100ms", 0);
        fm.put("averageVideoFrameProcessingOffsetUs", avgOff);
        fm.put("videoFrameProcessingOffsetCount", offC);
        fm.put("ptsAvgDeltaMs", ptsStats.avg != null ? Double.valueOf(Math.round(ptsStats.avg.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("ptsMinDeltaMs", ptsStats.min != null ? Double.valueOf(Math.round(ptsStats.min.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("ptsMaxDeltaMs", ptsStats.max != null ? Double.valueOf(Math.round(ptsStats.max.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("ptsStdDevMs", ptsStats.stdDev != null ? Double.valueOf(Math.round(ptsStats.stdDev.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("releaseAvgDeltaMs", relStats.avg != null ? Double.valueOf(Math.round(relStats.avg.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("releaseMinDeltaMs", relStats.min != null ? Double.valueOf(Math.round(relStats.min.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("releaseMaxDeltaMs", relStats.max != null ? Double.valueOf(Math.round(relStats.max.doubleValue() * 100.0) / 100.0) : "-");
        fm.put("releaseStdDevMs", relStats.stdDev != null ? Double.valueOf(Math.round(relStats.stdDev.doubleValue() * 100.0) / 100.0) : "-");
        payload.putAll(fm);
        // SESSION_SUMMARY is whitelisted, so it reaches only the log.
        logDiagnostic(role, "SESSION_SUMMARY", payload);
    }

    /**
     * Stores the context, opens the method channel with this plugin as its handler, and registers
     * the player view factory, whose two ViewCallbacks both hold this plugin.
     */
    @Override
    public final void onAttachedToEngine(j2.a_2 binding) {
        context = binding.a;
        (channel = new n2.h_2(binding.c, "click.pfast/compat_player")).b(this);
        binding.e.g("click.pfast/compat_player_view",
                new VideoViewFactory(new EntryFormatter(0), new ViewCallback(this, 0), new ViewCallback(this, 1)));
    }

    /**
     * The handler is removed before disposeAll; context is cleared last because the session
     * summaries written during release read it for device and display data.
     */
    @Override
    public final void onDetachedFromEngine(j2.a_2 binding) {
        channel.b(null);
        disposeAll();
        context = null;
    }

    /**
     * Finishes a pending open once: with a detail it calls R(false), b0() and a() on the player
     * and answers open_failed; with null it answers TRUE. Without a pending result it returns at
     * once and leaves timers and player untouched.
     */
    public final void reportOpenFailure(String role, String detail) {
        PlayerState st = getSession(role);
        V1.c_2 rr = st.result;
        if (rr == null) return;
        st.result = null;
        cancelTimers(st);
        st.active = false;
        if (detail != null) {
            try {
                U.o_2 pl = getPlayer(role);
                if (pl != null) ((U.E_2) pl).R(false);
                if (pl != null) ((U.E_2) pl).b0();
                if (pl != null) ((N.f_2) pl).a();
            } catch (Exception ignored) {
            }
            try {
                rr.b("open_failed", detail, null);
            } catch (Exception ignored) {
            }
        } else {
            try {
                rr.c(Boolean.TRUE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Any role other than "vod", null included, maps to the live player; getSession follows the
     * same rule.
     */
    public final U.o_2 getPlayer(String role) {
        return Intrinsics.areEqual(role, "vod") ? vodPlayer : livePlayer;
    }

    /**
     * Live rebinds are refused in two cases: after the first frame on the same still-valid view,
     * counted in skippedRebindCount and applied even when hard is true, or for a soft rebind when
     * the current view is already bound and valid. Otherwise SURFACE_REBIND is logged, the view is
     * bound again and videoWidth x videoHeight is re-applied. Vod applies the same two checks
     * without counters and re-applies its buffer size only once the stream size is known.
     */
    public final void rebindSurface(String role, boolean hard) {
        U.o_2 pl = getPlayer(role);
        if (pl == null) return;
        PlayerState st = getSession(role);
        if (role.equals("live")) {
            String kind = useSurfaceView ? "SurfaceView" : "TextureView";
            boolean skipAfterFirstFrame = false;
            if (useSurfaceView) {
                SurfaceView sv = liveSurfaceView;
                if (sv == null) return;
                // Needs the first frame, the same SurfaceView object as last bound, and a valid
                // surface; a recreated view or an invalid surface lets the rebind through.
                if (st.firstFrameRendered && boundLiveSurfaceView == sv) {
                    Surface sf = sv.getHolder().getSurface();
                    skipAfterFirstFrame = sf != null && sf.isValid();
                }
            } else {
                TextureView tv = liveTextureView;
                if (tv == null) return;
                skipAfterFirstFrame = st.firstFrameRendered && boundLiveTexture == tv && tv.isAvailable();
            }
            if (skipAfterFirstFrame) {
                Pair[] skipPairs = new Pair[3];
                skipPairs[0] = new Pair("reason", "afterFirstFrame");
                skipPairs[1] = new Pair("kind", kind);
                skipPairs[2] = new Pair("gen", st.generation);
                String skipJoined = m2.e_2.c(MapsKt.mapOf(skipPairs).entrySet(), " ", null, null, 30);
                String skipLog = skipJoined.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(skipJoined) : "SURFACE_REBIND_SKIP";
                Log.i(TAG, skipLog);
                skippedRebindCount++;
                return;
            }
            boolean alreadyBound = false;
            if (useSurfaceView) {
                SurfaceView sv = liveSurfaceView;
                if (boundLiveSurfaceView == sv && sv != null) {
                    SurfaceHolder sh = sv.getHolder();
                    if (sh != null) {
                        Surface sf = sh.getSurface();
                        if (sf != null && sf.isValid()) alreadyBound = true;
                    }
                }
            } else {
                TextureView tv = liveTextureView;
                if (boundLiveTexture == tv && tv != null && tv.isAvailable()) alreadyBound = true;
            }
            if (!hard && alreadyBound) {
                Pair[] skipPairs = new Pair[3];
                skipPairs[0] = new Pair("reason", "alreadyBound");
                skipPairs[1] = new Pair("kind", kind);
                skipPairs[2] = new Pair("gen", st.generation);
                String skipJoined = m2.e_2.c(MapsKt.mapOf(skipPairs).entrySet(), " ", null, null, 30);
                String skipLog = skipJoined.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(skipJoined) : "SURFACE_REBIND_SKIP";
                Log.i(TAG, skipLog);
                return;
            }
            // Only rebinds after the first frame are counted, and the logged useHard is always
            // false.
            if (st.firstFrameRendered) liveRebindCount++;
            int sw = useSurfaceView ? (liveSurfaceView != null ? liveSurfaceView.getWidth() : -1) : (liveTextureView != null ? liveTextureView.getWidth() : -1);
            int sh = useSurfaceView ? (liveSurfaceView != null ? liveSurfaceView.getHeight() : -1) : (liveTextureView != null ? liveTextureView.getHeight() : -1);
            Pair[] rebindPairs = new Pair[9];
            boolean useHard = false;
            rebindPairs[0] = new Pair("hard", hard);
            rebindPairs[1] = new Pair("useHard", useHard);
            rebindPairs[2] = new Pair("kind", kind);
            rebindPairs[3] = new Pair("w", sw);
            rebindPairs[4] = new Pair("h", sh);
            rebindPairs[5] = new Pair("valid", isSurfaceReady(role));
            rebindPairs[6] = new Pair("afterFirstFrame", st.firstFrameRendered);
            rebindPairs[7] = new Pair("decoderInit", st.decoderInitialized);
            rebindPairs[8] = new Pair("gen", st.generation);
            logDiagnostic(role, "SURFACE_REBIND", MapsKt.mapOf(rebindPairs));
            attachView("live");
            // setBufferSize skips the texture when bufferWidth x bufferHeight already equals
            // videoWidth x videoHeight.
            setBufferSize(videoWidth, videoHeight);
        } else {
            TextureView tv = vodTextureView;
            if (tv == null) return;
            if (st.firstFrameRendered && boundVodTexture == tv && tv.isAvailable()) {
                Pair[] skipPairs = new Pair[4];
                skipPairs[0] = new Pair("reason", "afterFirstFrame");
                skipPairs[1] = new Pair("kind", "TextureView");
                skipPairs[2] = new Pair("role", "vod");
                skipPairs[3] = new Pair("gen", st.generation);
                String skipJoined = m2.e_2.c(MapsKt.mapOf(skipPairs).entrySet(), " ", null, null, 30);
                String skipLog = skipJoined.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(skipJoined) : "SURFACE_REBIND_SKIP";
                Log.i(TAG, skipLog);
                return;
            }
            if (!hard && boundVodTexture == tv && tv.isAvailable()) {
                Pair[] skipPairs = new Pair[4];
                skipPairs[0] = new Pair("reason", "alreadyBound");
                skipPairs[1] = new Pair("kind", "TextureView");
                skipPairs[2] = new Pair("role", "vod");
                skipPairs[3] = new Pair("gen", st.generation);
                String skipJoined = m2.e_2.c(MapsKt.mapOf(skipPairs).entrySet(), " ", null, null, 30);
                String skipLog = skipJoined.length() != 0 ? "SURFACE_REBIND_SKIP ".concat(skipJoined) : "SURFACE_REBIND_SKIP";
                Log.i(TAG, skipLog);
                return;
            }
            Pair[] vodRebindPairs = new Pair[9];
            vodRebindPairs[0] = new Pair("hard", hard);
            vodRebindPairs[1] = new Pair("useHard", Boolean.FALSE);
            vodRebindPairs[2] = new Pair("kind", "TextureView");
            vodRebindPairs[3] = new Pair("w", tv.getWidth());
            vodRebindPairs[4] = new Pair("h", tv.getHeight());
            vodRebindPairs[5] = new Pair("valid", tv.isAvailable());
            vodRebindPairs[6] = new Pair("afterFirstFrame", st.firstFrameRendered);
            vodRebindPairs[7] = new Pair("decoderInit", st.decoderInitialized);
            vodRebindPairs[8] = new Pair("gen", st.generation);
            logDiagnostic(role, "SURFACE_REBIND", MapsKt.mapOf(vodRebindPairs));
            attachView("vod");
            int vw = st.videoWidth;
            if (vw > 0) {
                int vh = st.videoHeight;
                if (vh > 0) setVodBufferSize(vw, vh);
            }
        }
        // resume playback on the new surface if the player was ready or buffering
        try {
            U.E_2 p = (U.E_2) pl;
            if (p.E() == 3 || p.E() == 2) {
                p.R(true);
                ((U.E_2) pl).R(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pending opens of both roles are answered with disposed first, so the release calls that
     * follow find no result. Both sessions are then released, the SurfaceHolder callback removed
     * and every view reference dropped, and attachView binds nothing until new views are stored.
     */
    public final void disposeAll() {
        PlayerState aSt = vodSession, bSt = liveSession;
        try {
            V1.c_2 res = bSt.result;
            if (res != null) res.b("disposed", "disposed", null);
        } catch (Exception ignored) {
        }
        bSt.result = null;
        try {
            V1.c_2 res = aSt.result;
            if (res != null) res.b("disposed", "disposed", null);
        } catch (Exception ignored) {
        }
        aSt.result = null;
        releaseSession("live");
        releaseSession("vod");
        removeSurfaceCallback();
        liveTextureView = null;
        liveSurfaceView = null;
        boundLiveTexture = null;
        boundLiveSurfaceView = null;
        vodTextureView = null;
        boundVodTexture = null;
    }

    /**
     * Steps run in order: summary, timers, pending reply, then the role's fields are cleared while
     * the player and listeners are held in locals. Only after that is the old player detached from
     * its listeners and given q() and N(), each step in its own try so one failure does not skip
     * the rest.
     */
    public final void releaseSession(String role) {
        PlayerState st = getSession(role);
        if (st.firstFrameRendered || st.decoderName.length() > 0) logSessionSummary(role, "release");
        cancelTimers(st);
        st.active = false;
        V1.c_2 res = st.result;
        if (res != null) {
            try {
                res.b("disposed", "disposed", null);
            } catch (Exception ignored) {
            }
            st.result = null;
        }
        U.o_2 pl = getPlayer(role);
        PlaybackListener listener = role.equals("vod") ? vodListener : liveListener;
        VideoAnalyticsListener analyticsListener = role.equals("vod") ? vodFrameListener : liveFrameListener;
        // Live release also removes the SurfaceHolder callback, drops pending runnables and resets
        // frame, buffer and rebind counters; the view references themselves stay, so the next
        // player's attachView can bind them.
        if (role.equals("vod")) {
            vodPlayer = null;
            vodListener = null;
            vodFrameListener = null;
            vodHttpFactory = null;
            vodHlsFactory = null;
            vodMediaFactory = null;
            boundVodTexture = null;
            vodBufferWidth = 0;
            vodBufferHeight = 0;
        } else {
            livePlayer = null;
            liveListener = null;
            liveFrameListener = null;
            liveHttpFactory = null;
            liveHlsFactory = null;
            liveMediaFactory = null;
            boundLiveTexture = null;
            boundLiveSurfaceView = null;
            removeSurfaceCallback();
            frameWidth = 0;
            frameHeight = 0;
            bufferWidth = 0;
            bufferHeight = 0;
            clearPendingRunnables();
            liveRebindCount = 0;
            skippedRebindCount = 0;
        }
        if (pl != null) {
            if (listener != null) {
                try {
                    U.E_2 p = (U.E_2) pl;
                    p.h0();
                    p.n.e(listener);
                } catch (Exception ignored) {
                }
            }
            if (analyticsListener != null) {
                try {
                    U.E_2 p = (U.E_2) pl;
                    p.h0();
                    p.t.f.e(analyticsListener);
                } catch (Exception ignored) {
                }
            }
            try {
                VideoSizeListener vl = liveRenderListener;
                if (role.equals("live") && vl != null) {
                    U.E_2 p = (U.E_2) pl;
                    p.h0();
                    // The null message is sent only while this listener is still the installed
                    // one.
                    if (p.e0 == vl) {
                        U.i0_2 message = p.r(p.y);
                        a.a_2.s(!message.f);
                        message.c = 7;
                        a.a_2.s(!message.f);
                        message.d = null;
                        message.b();
                    }
                }
            } catch (Exception ignored) {
            }
            liveRenderListener = null;
            try {
                ((U.E_2) pl).q();
            } catch (Exception ignored) {
            }
            try {
                ((U.E_2) pl).N();
            } catch (Exception ignored) {
            }
        }
    }

    public final PlayerState getSession(String role) {
        return Intrinsics.areEqual(role, "vod") ? vodSession : liveSession;
    }

    /**
     * Ready means a usable output: a valid Surface for a live SurfaceView, or an available
     * SurfaceTexture for a TextureView; vod always checks vodTextureView.
     */
    public final boolean isSurfaceReady(String role) {
        if (Intrinsics.areEqual(role, "live")) {
            if (useSurfaceView) { SurfaceView sv = liveSurfaceView; if (sv == null) return false; SurfaceHolder sh = sv.getHolder(); if (sh == null) return false; Surface sf = sh.getSurface(); return sf != null && sf.isValid(); }
            TextureView tv = liveTextureView; return tv != null && tv.isAvailable();
        }
        TextureView tv = vodTextureView; return tv != null && tv.isAvailable();
    }

    /**
     * Weaker than isSurfaceReady, since it only asks whether a view object is held; open uses it
     * to decide whether a live open must wait.
     */
    public final boolean hasSurface(String role) {
        if (role.equals("live")) return liveTextureView != null || liveSurfaceView != null;
        return vodTextureView != null;
    }
}
