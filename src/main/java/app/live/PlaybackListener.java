/*
 * Turns callbacks from one player into session state changes, diagnostic log entries and events
 * for the plugin. Everything is keyed by the type string given at construction, which the code
 * compares with "live" and "vod". Each handler fetches the PlayerState for that type and tags
 * every sendEvent with its generation. Errors are reduced to a short code, buffering changes arm
 * or cancel a stall probe, and a rendered frame counts as the first frame only while the session
 * still waits for it and holds a result; after that, timers are cancelled and onFirstFrame is
 * sent.
 */
package app.live;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import N.C_2;
import N.L_2;
import N.O_2;
import N.V_2;
import N.W_2;
import N.f_2;
import N.h0_2;
import S.v_2;
import U.E_2;
import U.c_2;
import U.o_2;
import tasks.LiveCheckTask;
import app.media.TypefaceLoader;
import y2.b_2;
import z2.m_2;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the plugin and one session type, and every session lookup goes through
 * player.getSession(type), so one listener instance serves a single session type.
 */
public final class PlaybackListener implements O_2 {
    /**
     * The session key passed to every plugin call, and the value that picks between the live and
     * vod views, buffer sizes and stall handling.
     */
    public final String type;
    public final VideoPlayerPlugin player;

    public PlaybackListener(VideoPlayerPlugin player, String type) {
        this.player = player;
        this.type = type;
    }

    /**
     * Classifies the failure into a short code, logs it as DECODER_ERROR, sends onError and clears
     * buffering. If the session still holds a result, it also stops the first-frame wait, cancels
     * timers and reports the open as failed with that code.
     */
    @Override
    public final void a(L_2 e) {
        I2.h_2.e(e, "e");
        int errorCode = e.l;
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        String str = this.type;
        PlayerState session = videoPlayerPlugin.getSession(str);
        // The generation is read once, so every log entry and event from this call carries the
        // same value.
        int gen = session.generation;
        // An HTTP status found in the cause chain takes precedence over the error code.
        String code = null;
        // Walks outward through the causes, and the first v_2 found sets the code and ends the
        // loop, so an outer v_2 wins over a nested one. For example, n = 503 gives "http_5xx",
        // while n = 418 reaches the last branch, which builds the code with C.h_2.l from the
        // prefix and the number.
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof v_2) {
                int responseCode = ((v_2) cause).n;
                if (responseCode == 401) {
                    code = "http_401";
                } else if (responseCode == 403) {
                    code = "http_403";
                } else if (responseCode == 404) {
                    code = "http_404";
                } else if (500 <= responseCode && responseCode < 600) {
                    code = "http_5xx";
                } else {
                    code = C.h_2.l("http_", responseCode);
                }
                break;
            }
        }
        // The numeric errorCode decides only when the chain held no v_2. Listed values map to
        // timeout, io, parser or decoder, and any other value falls back to e.a() lowercased with
        // Locale.ROOT, so the result does not vary with the device locale.
        if (code == null) {
            switch (errorCode) {
                case 2000:
                case 2002:
                    code = "timeout";
                    break;
                case 2001:
                case 2003:
                    code = "io";
                    break;
                case 3001:
                case 3002:
                case 3003:
                case 3004:
                    code = "parser";
                    break;
                case 4001:
                case 4002:
                case 4003:
                    code = "decoder";
                    break;
                default:
                    code = e.a().toLowerCase(Locale.ROOT);
                    break;
            }
        }
        // Only the decoder category sets this flag. An HTTP code found in the cause chain never
        // sets it, even when errorCode is 4001 to 4003.
        if (I2.h_2.a(code, "decoder")) {
            session.decoderError = true;
        }
        String decoderName = session.decoderName;
        String message = e.getMessage();
        // An empty decoder name and a null message are logged as "-", so every field is present in
        // the entry.
        videoPlayerPlugin.logDiagnostic(str, "DECODER_ERROR", z2.o_2.D(
                new b_2("type", "player"),
                new b_2("code", code),
                new b_2("errorCode", Integer.valueOf(errorCode)),
                new b_2("errorName", e.a()),
                new b_2("decoderName", decoderName.length() == 0 ? "-" : decoderName),
                new b_2("message", message != null ? message : "-"),
                new b_2("gen", Integer.valueOf(gen))));
        String errorMessage = e.getMessage();
        // When the error has no message, the short code is sent as the message, so that field is
        // not null.
        videoPlayerPlugin.sendEvent("onError", str, (Serializable) z2.o_2.D(
                new b_2("code", code),
                new b_2("message", errorMessage == null ? code : errorMessage)), gen);
        videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
        // A null result means nothing is waiting on the open, so only the events above go out.
        if (session.result == null) {
            return;
        }
        session.waitingFirstFrame = false;
        videoPlayerPlugin.cancelTimers(session);
        videoPlayerPlugin.reportOpenFailure(str, code);
    }

    /**
     * Stores the reported dimensions on the session, updates the buffer size for this session
     * type, reapplies scaling and logs the size with the generation.
     */
    @Override
    public final void b(h0_2 videoSize) {
        I2.h_2.e(videoSize, "videoSize");
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        String str = this.type;
        PlayerState session = videoPlayerPlugin.getSession(str);
        session.videoWidth = videoSize.a;
        session.videoHeight = videoSize.b;
        // For live, the plugin-wide width and height accept only positive values, so a known size
        // survives a zero report, but setBufferSize still gets the raw values. For example, a 0x0
        // report keeps videoWidth at 1920 yet passes 0, 0. Vod changes its buffer only when both
        // dimensions are positive.
        if (str.equals("live")) {
            if (videoSize.a > 0) {
                videoPlayerPlugin.videoWidth = videoSize.a;
            }
            if (videoSize.b > 0) {
                videoPlayerPlugin.videoHeight = videoSize.b;
            }
            videoPlayerPlugin.setBufferSize(videoSize.a, videoSize.b);
        } else if (str.equals("vod")) {
            if (videoSize.a > 0 && videoSize.b > 0) {
                videoPlayerPlugin.setVodBufferSize(videoSize.a, videoSize.b);
            }
        }
        videoPlayerPlugin.applyScale(str);
        videoPlayerPlugin.logDiagnostic(str, "VIDEO_SIZE", z2.o_2.D(new b_2("width", Integer.valueOf(videoSize.a)), new b_2("height", Integer.valueOf(videoSize.b)), new b_2("gen", Integer.valueOf(session.generation))));
    }

    /**
     * Reacts to a numeric state. Value 1 clears buffering. Value 2 sets buffering and may arm a
     * stall probe. Value 3 clears buffering and any stall probe, stamps readyAt and may retry the
     * surface. Value 4 clears buffering and may report "ended" for live.
     */
    @Override
    public final void s(int state) {
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        Handler handler = videoPlayerPlugin.mainHandler;
        String str = this.type;
        PlayerState session = videoPlayerPlugin.getSession(str);
        int gen = session.generation;
        if (state == 1) {
            VideoPlayerPlugin.updateBufferingState(videoPlayerPlugin, str, session, false);
            videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
        } else if (state == 2) {
            videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.TRUE, gen);
            VideoPlayerPlugin.updateBufferingState(videoPlayerPlugin, str, session, true);
            // The stall probe is armed only for live, only after a first frame has been accepted,
            // and only while no result is pending, so buffering during startup never arms it.
            if (str.equals("live") && session.firstFrameRendered && session.result == null && str.equals("live")) {
                PlayerState session2 = videoPlayerPlugin.getSession(str);
                PlaybackProbeTask playbackProbeTask = session2.probeTask;
                // The queued probe is removed before a new one is posted, so at most one probe per
                // session waits on the handler, and repeated buffering callbacks restart the
                // 15-second window instead of stacking.
                if (playbackProbeTask != null) {
                    handler.removeCallbacks(playbackProbeTask);
                }
                session2.probeTask = null;
                // Buffering after the first frame: give up if playback does not resume in time.
                if (!session2.stallProbeBlocked && session2.firstFrameRendered && session2.result == null) {
                    session2.probeTask = new PlaybackProbeTask(session2, gen, videoPlayerPlugin, str, 0);
                    handler.postDelayed(session2.probeTask, 15000L);
                }
            }
        } else if (state == 3) {
            // The probe armed by the buffering branch is cancelled here, so it cannot fire once
            // this state is reached.
            PlaybackProbeTask playbackProbeTask2 = session.probeTask;
            if (playbackProbeTask2 != null) {
                handler.removeCallbacks(playbackProbeTask2);
            }
            session.probeTask = null;
            VideoPlayerPlugin.updateBufferingState(videoPlayerPlugin, str, session, false);
            videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
            // readyAt is stamped only while it is 0, so later passes through this state keep the
            // earliest timestamp.
            if (session.readyAt == 0L) {
                session.readyAt = SystemClock.elapsedRealtime();
            }
            String decoderName = session.decoderName;
            videoPlayerPlugin.logDiagnostic(str, "EXO_READY", z2.o_2.D(
                    new b_2("gen", Integer.valueOf(gen)),
                    new b_2("waitingFirstFrame", Boolean.valueOf(session.waitingFirstFrame)),
                    new b_2("surfaceAttached", Boolean.valueOf(videoPlayerPlugin.isSurfaceReady(str))),
                    new b_2("decoder", decoderName.length() == 0 ? "-" : decoderName),
                    new b_2("videoFormat", Boolean.valueOf(session.hasVideoFormat))));
            // Surface checks run only while the first frame is still awaited for a pending result.
            // For types other than live, a surface that is not ready triggers a rebind and the
            // method returns. For live, a rebind is requested when needed, and a SurfaceKickTask
            // is then scheduled 200 ms later if the surface is still not ready.
            if (session.waitingFirstFrame && session.result != null) {
                if (!str.equals("live") && !videoPlayerPlugin.isSurfaceReady(str)) {
                    videoPlayerPlugin.rebindSurface(str, false);
                    return;
                }
                if (str.equals("live")) {
                    if (!videoPlayerPlugin.isSurfaceReady(str)) {
                        videoPlayerPlugin.rebindSurface(str, false);
                    }
                    PlayerState session2 = videoPlayerPlugin.getSession(str);
                    // The old kick task is removed first, so only the newly posted task stays
                    // queued for the session. A fresh I2.n_2 instance is handed to the new task.
                    SurfaceKickTask surfaceKickTask = session2.surfaceKickTask;
                    if (surfaceKickTask != null) {
                        handler.removeCallbacks(surfaceKickTask);
                    }
                    if (!str.equals("vod") && !videoPlayerPlugin.isSurfaceReady(str)) {
                        I2.n_2 retryRef = new I2.n_2();
                        session2.surfaceKickTask = new SurfaceKickTask(session2, gen, videoPlayerPlugin, str, retryRef);
                        handler.postDelayed(session2.surfaceKickTask, 200L);
                        return;
                    }
                }
            }
        } else if (state == 4) {
            VideoPlayerPlugin.updateBufferingState(videoPlayerPlugin, str, session, false);
            videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
            // For live, reaching this state after an accepted first frame with no pending result
            // is reported as onError with code "ended", after a session summary is logged. The
            // generation captured at entry is compared with the session's current one before
            // anything is sent.
            if (str.equals("live") && session.firstFrameRendered && session.result == null && str.equals("live")) {
                PlayerState session2 = videoPlayerPlugin.getSession(str);
                if (session2.generation == gen && session2.firstFrameRendered && session2.result == null) {
                    videoPlayerPlugin.logSessionSummary(str, "ended");
                    videoPlayerPlugin.sendEvent("onError", str, (Serializable) z2.o_2.D(new b_2("code", "ended"), new b_2("message", "ended")), gen);
                    videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
                }
            }
        }
    }

    /**
     * Forwards the boolean to listeners as onPlaying, tagged with the current generation. No
     * session state changes here.
     */
    @Override
    public final void G(boolean p) {
        this.player.sendEvent("onPlaying", this.type, Boolean.valueOf(p), this.player.getSession(this.type).generation);
    }

    /**
     * Decides whether a rendered frame is the session's first frame. If it is accepted, the method
     * logs a detailed FIRST_FRAME entry, adjusts buffer sizes, schedules live follow-up tasks and
     * sends onFirstFrame.
     */
    @Override
    public final void j() {
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        Handler handler = videoPlayerPlugin.mainHandler;
        String str = this.type;
        PlayerState session = videoPlayerPlugin.getSession(str);
        String curMediaId = null;
        // The current media id comes from the timeline entry at the player's current index. It
        // stays null when there is no player, when timeline.p() is true, or when the entry has no
        // item.
        o_2 player = videoPlayerPlugin.getPlayer(str);
        if (player != null) {
            f_2 basePlayer = (f_2) player;
            E_2 playerImpl = (E_2) basePlayer;
            W_2 timeline = playerImpl.A();
            if (!timeline.p()) {
                C_2 mediaItem = timeline.m(playerImpl.w(), (V_2) basePlayer.b, 0L).c;
                if (mediaItem != null) {
                    curMediaId = mediaItem.a;
                }
            }
        }
        long elapsed = 0L;
        // Time since prepare, in ms. It stays 0 when prepareAt is unset or the difference is
        // negative; for example, prepareAt 10000 and now 10450 give 450.
        if (session.prepareAt > 0L) {
            long difference = SystemClock.elapsedRealtime() - session.prepareAt;
            if (difference >= 0L) {
                elapsed = difference;
            }
        }
        // Only a frame of the media item we are waiting for counts as the first frame.
        if (!(session.waitingFirstFrame && session.result != null && I2.h_2.a(curMediaId, session.expectedMediaId))) {
            return;
        }
        // For live, a frame that arrives under 160 ms after prepare, before any video format or
        // track report, is logged as STALE_FIRST_FRAME and ignored, so waitingFirstFrame stays
        // true. For example, elapsed 120 with no format returns here, while elapsed 200 goes on.
        if (str.equals("live")) {
            boolean noFormatYet = !session.hasVideoFormat && !session.tracksReported;
            if (elapsed < 160L && noFormatYet) {
                videoPlayerPlugin.logDiagnostic(str, "STALE_FIRST_FRAME", z2.o_2.D(new b_2("gen", Integer.valueOf(session.generation)), new b_2("elapsed", Long.valueOf(elapsed)), new b_2("mediaId", curMediaId == null ? "-" : curMediaId)));
                return;
            }
        }
        // Setting this flag is what enables, for live, the stall probe and the "ended" report in
        // s().
        session.firstFrameRendered = true;
        boolean isLive = str.equals("live");
        boolean surfaceAttached = videoPlayerPlugin.isSurfaceReady(str);
        String outputType;
        int bufferWidth;
        int bufferHeight;
        int viewWidth;
        int viewHeight;
        boolean surfaceValid;
        // For live, useSurfaceView picks the view. A SurfaceView is valid when its holder's
        // surface exists and isValid(), and a TextureView is valid when isAvailable(). Vod always
        // uses its TextureView, and a missing view reports -1 sizes.
        if (isLive) {
            boolean useSurfaceView = videoPlayerPlugin.useSurfaceView;
            outputType = useSurfaceView ? "SurfaceView" : "TextureView";
            bufferWidth = videoPlayerPlugin.bufferWidth;
            bufferHeight = videoPlayerPlugin.bufferHeight;
            if (useSurfaceView) {
                SurfaceView surfaceView = videoPlayerPlugin.liveSurfaceView;
                viewWidth = surfaceView != null ? surfaceView.getWidth() : -1;
                viewHeight = surfaceView != null ? surfaceView.getHeight() : -1;
                if (surfaceView == null) {
                    surfaceValid = false;
                } else {
                    SurfaceHolder holder = surfaceView.getHolder();
                    if (holder == null) {
                        surfaceValid = false;
                    } else {
                        Surface surface = holder.getSurface();
                        surfaceValid = surface != null && surface.isValid();
                    }
                }
            } else {
                TextureView textureView = videoPlayerPlugin.liveTextureView;
                viewWidth = textureView != null ? textureView.getWidth() : -1;
                viewHeight = textureView != null ? textureView.getHeight() : -1;
                surfaceValid = textureView != null && textureView.isAvailable();
            }
        } else {
            bufferWidth = videoPlayerPlugin.vodBufferWidth;
            bufferHeight = videoPlayerPlugin.vodBufferHeight;
            TextureView textureView = videoPlayerPlugin.vodTextureView;
            viewWidth = textureView != null ? textureView.getWidth() : -1;
            viewHeight = textureView != null ? textureView.getHeight() : -1;
            surfaceValid = textureView != null && textureView.isAvailable();
            outputType = "TextureView";
        }
        double aspectRatio;
        if (session.videoWidth > 0 && session.videoHeight > 0) {
            // Rounds to three decimals: 1920/1080 = 1.7777… times 1000 rounds to 1778, which gives
            // 1.778. The value -1.0 marks an unknown size.
            aspectRatio = Math.round((double) session.videoWidth / session.videoHeight * 1000.0) / 1000.0;
        } else {
            aspectRatio = -1.0;
        }
        Map diagnosticFields = z2.o_2.D(
                new b_2("outputType", outputType),
                new b_2("surfaceType", outputType),
                new b_2("surfaceAttached", Boolean.valueOf(surfaceAttached)),
                new b_2("surfaceValid", Boolean.valueOf(surfaceValid)),
                new b_2("surfaceWidth", Integer.valueOf(videoPlayerPlugin.surfaceWidth)),
                new b_2("surfaceHeight", Integer.valueOf(videoPlayerPlugin.surfaceHeight)),
                new b_2("viewWidth", Integer.valueOf(viewWidth)),
                new b_2("viewHeight", Integer.valueOf(viewHeight)),
                new b_2("bufferWidth", Integer.valueOf(bufferWidth)),
                new b_2("bufferHeight", Integer.valueOf(bufferHeight)),
                new b_2("videoWidth", Integer.valueOf(session.videoWidth)),
                new b_2("videoHeight", Integer.valueOf(session.videoHeight)),
                new b_2("aspectRatio", Double.valueOf(aspectRatio)),
                new b_2("rotation", Integer.valueOf(session.rotation)));
        Context context = videoPlayerPlugin.context;
        // Without a context, m_2.l is used in place of each TypefaceLoader map.
        Map displayInfo = context != null ? TypefaceLoader.displayInfo(context) : m_2.l;
        Map deviceInfo = context != null ? TypefaceLoader.deviceInfo(context) : m_2.l;
        String decoderName = session.decoderName.length() == 0 ? "-" : session.decoderName;
        View outputView;
        if (str.equals("live")) {
            if (videoPlayerPlugin.useSurfaceView) {
                outputView = videoPlayerPlugin.liveSurfaceView;
            } else {
                outputView = videoPlayerPlugin.liveTextureView;
            }
        } else {
            outputView = videoPlayerPlugin.vodTextureView;
        }
        int viewW = outputView != null ? outputView.getWidth() : -1;
        int viewH = outputView != null ? outputView.getHeight() : -1;
        // Lookups that return null are logged as "-".
        Object refreshRate = displayInfo.get("refreshRate");
        Object deviceModel = deviceInfo.get("deviceModel");
        Object isTv = deviceInfo.get("isTv");
        Map firstFrameFields = z2.o_2.D(
                new b_2("generation", Integer.valueOf(session.generation)),
                new b_2("timeFromPrepare", Long.valueOf(elapsed)),
                new b_2("width", Integer.valueOf(session.videoWidth)),
                new b_2("height", Integer.valueOf(session.videoHeight)),
                new b_2("surfaceAttached", Boolean.valueOf(videoPlayerPlugin.isSurfaceReady(str))),
                new b_2("accepted", Boolean.TRUE),
                new b_2("mediaId", curMediaId == null ? "-" : curMediaId),
                new b_2("expected", session.expectedMediaId),
                new b_2("waiting", Boolean.valueOf(session.waitingFirstFrame)),
                new b_2("hasResult", Boolean.valueOf(session.result != null)),
                new b_2("decoder", decoderName),
                new b_2("decoderName", decoderName),
                new b_2("decoderType", session.decoderType),
                new b_2("mime", videoPlayerPlugin.mimeType),
                new b_2("codecs", session.codecs),
                new b_2("fps", session.frameRate > 0.0F ? Float.valueOf(session.frameRate) : "-"),
                new b_2("bitrate", session.bitrate > 0 ? Integer.valueOf(session.bitrate) : "-"),
                new b_2("output", str.equals("live") && videoPlayerPlugin.useSurfaceView ? "SurfaceView" : "TextureView"),
                new b_2("viewW", Integer.valueOf(viewW)),
                new b_2("viewH", Integer.valueOf(viewH)),
                new b_2("fixedW", Integer.valueOf(videoPlayerPlugin.frameWidth)),
                new b_2("fixedH", Integer.valueOf(videoPlayerPlugin.frameHeight)),
                new b_2("bufferW", Integer.valueOf(str.equals("live") ? videoPlayerPlugin.bufferWidth : videoPlayerPlugin.vodBufferWidth)),
                new b_2("bufferH", Integer.valueOf(str.equals("live") ? videoPlayerPlugin.bufferHeight : videoPlayerPlugin.vodBufferHeight)),
                new b_2("displayRefreshRate", refreshRate == null ? "-" : refreshRate),
                new b_2("deviceModel", deviceModel == null ? "-" : deviceModel),
                new b_2("isTv", isTv == null ? "-" : isTv));
        // The first-frame fields are inserted first and the diagnostic fields are merged over
        // them. On a shared key such as surfaceAttached, the diagnostic value replaces the other
        // while the key keeps its earlier position in the LinkedHashMap.
        Map combined = new LinkedHashMap<>(firstFrameFields);
        combined.putAll(diagnosticFields);
        videoPlayerPlugin.logDiagnostic(str, "FIRST_FRAME", combined);
        if (str.equals("live")) {
            // Falls back to the plugin-wide size when the session's is not positive; for example,
            // a 0x0 session with a plugin size of 1280x720 uses 1280x720.
            videoPlayerPlugin.setBufferSize(session.videoWidth <= 0 ? videoPlayerPlugin.videoWidth : session.videoWidth, session.videoHeight <= 0 ? videoPlayerPlugin.videoHeight : session.videoHeight);
            int gen = session.generation;
            if (str.equals("live")) {
                // Pending runnables are cleared before a new LiveCheckTask, tagged with the
                // current generation, is added to the list and posted 2 seconds later.
                videoPlayerPlugin.clearPendingRunnables();
                LiveCheckTask liveCheckTask = new LiveCheckTask(videoPlayerPlugin, str, gen);
                videoPlayerPlugin.pendingRunnables.add(liveCheckTask);
                handler.postDelayed(liveCheckTask, 2000L);
            }
            int gen2 = session.generation;
            if (str.equals("live")) {
                PlayerState session2 = videoPlayerPlugin.getSession(str);
                // Without a known frame rate, measure it from rendered buffers a second later.
                if (!(session2.frameRate > 0.0F)) {
                    c_2 counters = session2.decoderCounters;
                    // The rendered-buffer count and time captured now are passed to the task. When
                    // there are no counters, nothing is scheduled.
                    if (counters != null) {
                        int renderedBuffers = counters.e;
                        long eventTime = SystemClock.elapsedRealtime();
                        handler.postDelayed(new FrameRateProbeTask(session2, gen2, eventTime, renderedBuffers, videoPlayerPlugin, str), 1000L);
                    }
                }
            }
        }
        // Vod resizes its buffer only when both dimensions are known.
        if (str.equals("vod")) {
            if (session.videoWidth > 0 && session.videoHeight > 0) {
                videoPlayerPlugin.setVodBufferSize(session.videoWidth, session.videoHeight);
            }
        }
        // Repeats the acceptance test from the top. waitingFirstFrame is cleared before the events
        // go out, so a later frame fails that test and cannot send onFirstFrame again.
        // reportOpenFailure gets null here, whereas the error path passes a code.
        if (session.waitingFirstFrame && session.result != null && I2.h_2.a(curMediaId, session.expectedMediaId)) {
            session.waitingFirstFrame = false;
            int gen = session.generation;
            videoPlayerPlugin.cancelTimers(session);
            videoPlayerPlugin.sendEvent("onFirstFrame", str, (Serializable) z2.o_2.D(
                    new b_2("prepareAt", Long.valueOf(session.prepareAt)),
                    new b_2("firstFrameAt", Long.valueOf(SystemClock.elapsedRealtime())),
                    new b_2("startupMs", Long.valueOf(elapsed)),
                    new b_2("width", Integer.valueOf(session.videoWidth)),
                    new b_2("height", Integer.valueOf(session.videoHeight))), gen);
            videoPlayerPlugin.sendEvent("onBuffering", str, Boolean.FALSE, gen);
            videoPlayerPlugin.reportOpenFailure(str, null);
            if (str.equals("live")) {
                str.equals("live");
            }
        }
    }
}
