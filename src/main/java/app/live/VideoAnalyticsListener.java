/*
 * Turns video playback callbacks for one session, named by sessionKey, into per-session
 * PlayerState fields and diagnostic events on PlaybackAnalytics. Callbacks look up the session's
 * state with getSession, update it, and most log a map tagged with its generation. The "live" and
 * "vod" sessions also push video dimensions to analytics-wide fields and buffer-size setters.
 * Callbacks share state: l stores the sample MIME in analytics.lastOpenedUrl, which k uses as its
 * MIME fallback, and k records the decoder name and type that l and m report.
 */
package app.live;

import android.util.Log;

import app.media.TypefaceLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Video analytics listener.
 * Logs video format, size, decoder, dropped frames and first-frame events for one session.
 */
public final class VideoAnalyticsListener implements V.b_2 {
    public final PlaybackAnalytics analytics;
    /**
     * Only the exact values "live" and "vod" turn on the extra dimension and buffer handling in f,
     * i and l; other keys only update state and log.
     */
    public final String sessionKey;

    public VideoAnalyticsListener(PlaybackAnalytics analytics, String sessionKey) {
        this.analytics = analytics;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void e(V.a_2 eventTime, U.c_2 decoderCounters) {
        PlayerState state = analytics.getSession(sessionKey);
        state.trackFormat = decoderCounters;
    }

    @Override
    public final void f(V.a_2 eventTime, N.h0_2 videoSize) {
        // The session state takes the reported size even when a dimension is zero, so a 0 width
        // overwrites an earlier known width.
        PlayerState state = analytics.getSession(sessionKey);
        state.videoWidth = videoSize.a;
        state.videoHeight = videoSize.b;

        // For "live", each positive dimension updates the analytics-wide size on its own, but
        // setBufferSize gets the raw pair. A 0x720 report keeps the old global width, sets height
        // 720 and calls setBufferSize(0, 720). For "vod" the buffer size changes only when both
        // dimensions are positive.
        if (sessionKey.equals("live")) {
            if (videoSize.a > 0) {
                analytics.videoWidth = videoSize.a;
            }
            if (videoSize.b > 0) {
                analytics.videoHeight = videoSize.b;
            }
            analytics.setBufferSize(videoSize.a, videoSize.b);
        } else if (sessionKey.equals("vod") && videoSize.a > 0 && videoSize.b > 0) {
            analytics.setVodBufferSize(videoSize.a, videoSize.b);
        }

        analytics.applyScale(sessionKey);
        analytics.logDiagnostic(sessionKey, "VIDEO_SIZE", z2.o_2.D(new y2.b_2[]{
                new y2.b_2("width", videoSize.a),
                new y2.b_2("height", videoSize.b),
                new y2.b_2("gen", state.generation)
        }));
    }

    @Override
    public final void i(V.a_2 eventTime, int width, int height) {
        // Skips a size identical to the last one seen. The last pair is kept on analytics rather
        // than per session, so a repeat coming from another session is also dropped. Example:
        // 1920x1080 reported twice in a row logs once.
        if (analytics.unusedCounter == width && analytics.unusedFlag == height) return;
        analytics.unusedCounter = width;
        analytics.unusedFlag = height;

        // The live session writes straight to the Android log under tag PFAST_VIDEO, putting the
        // m2.e_2.c text after SURFACE_SIZE and a space, or logging the bare label when that text
        // is empty. Other sessions go through logDiagnostic.
        if (sessionKey.equals("live")) {
            String message = m2.e_2.c(
                    z2.o_2.D(new y2.b_2[]{
                            new y2.b_2("width", width),
                            new y2.b_2("height", height),
                            new y2.b_2("gen", analytics.getSession(sessionKey).generation)
                    }).entrySet(),
                    " ",
                    null, null, 30
            );
            Log.i("PFAST_VIDEO", message.isEmpty() ? "SURFACE_SIZE" : "SURFACE_SIZE" + " " + message);
        } else {
            analytics.logDiagnostic(sessionKey, "SURFACE_SIZE", z2.o_2.D(new y2.b_2[]{
                    new y2.b_2("width", width),
                    new y2.b_2("height", height),
                    new y2.b_2("gen", analytics.getSession(sessionKey).generation)
            }));
        }
    }

    @Override
    public final void j(V.a_2 eventTime, String decoderName) {
        analytics.logDiagnostic(sessionKey, "VIDEO_DECODER_RELEASED", z2.o_2.D(new y2.b_2[]{
                new y2.b_2("decoderName", decoderName),
                new y2.b_2("gen", analytics.getSession(sessionKey).generation)
        }));
    }

    @Override
    public final void k(V.a_2 eventTime, String decoderName, long initializationTimeMs) {
        // Marks the decoder initialized and records its name, plus the type that
        // TypefaceLoader.getCodecType gives for that name. The init time is stored in positionUs.
        PlayerState state = analytics.getSession(sessionKey);
        state.decoderInitialized = true;
        state.decoderName = decoderName;
        state.playbackState = TypefaceLoader.getCodecType(decoderName);
        state.positionUs = initializationTimeMs;
        // When no MIME is known yet (the value is "-" or passes M2.m_2.Y), falls back to
        // analytics.lastOpenedUrl, which l fills with the last sample MIME.
        if (I2.h_2.a(state.videoMime, "-") || M2.m_2.Y(state.videoMime)) {
            state.videoMime = analytics.lastOpenedUrl;
        }
        String decoderMime = state.videoMime;

        Map<String, Object> codecCaps;
        try {
            // The placeholder maps use -1 for numeric capabilities and "-" for text ones. This
            // first placeholder covers a decoder name that passes M2.m_2.Y or equals "-", and it
            // has no codecInfo key.
            if (M2.m_2.Y(decoderName) || decoderName.equals("-")) {
                codecCaps = z2.o_2.D(new y2.b_2[]{
                        new y2.b_2("hardwareAccelerated", "-"),
                        new y2.b_2("adaptivePlayback", "-"),
                        new y2.b_2("maxSupportedWidth", -1),
                        new y2.b_2("maxSupportedHeight", -1),
                        new y2.b_2("maxSupportedFrameRate", -1),
                        new y2.b_2("supportedProfileLevel", "-")
                });
            } else {
                // Scans all codecs, skipping encoders, and keeps the first whose name equals
                // decoderName ignoring case.
                android.media.MediaCodecList mcl = new android.media.MediaCodecList(android.media.MediaCodecList.ALL_CODECS);
                android.media.MediaCodecInfo ci = null;
                for (android.media.MediaCodecInfo info : mcl.getCodecInfos()) {
                    if (info.isEncoder()) continue;
                    String name = info.getName();
                    if (name != null && name.equalsIgnoreCase(decoderName)) {
                        ci = info;
                        break;
                    }
                }
                // With no match, the placeholders carry codecInfo "notFound", which then replaces
                // decoderName in the logged codecInfo.
                if (ci == null) {
                    codecCaps = z2.o_2.D(new y2.b_2[]{
                            new y2.b_2("hardwareAccelerated", "-"),
                            new y2.b_2("adaptivePlayback", "-"),
                            new y2.b_2("maxSupportedWidth", -1),
                            new y2.b_2("maxSupportedHeight", -1),
                            new y2.b_2("maxSupportedFrameRate", -1),
                            new y2.b_2("supportedProfileLevel", "-"),
                            new y2.b_2("codecInfo", "notFound")
                    });
                } else {
                    String[] types = ci.getSupportedTypes();
                    String chosenMime = null;
                    // With a usable decoderMime, picks the first supported type that equals it or
                    // passes M2.m_2.U against M2.m_2.a0 of it. Without one, picks the first type
                    // that passes M2.m_2.U for hevc, avc, h264 or h265.
                    for (String t : types) {
                        String tl = t.toLowerCase(Locale.ROOT);
                        if (decoderMime != null && !M2.m_2.Y(decoderMime) && !decoderMime.equals("-")) {
                            String ml = decoderMime.toLowerCase(Locale.ROOT);
                            if (tl.equals(ml) || M2.m_2.U(tl, M2.m_2.a0(ml, '/'), false)) {
                                chosenMime = t;
                                break;
                            }
                        } else if (M2.m_2.U(tl, "hevc", false) || M2.m_2.U(tl, "avc", false) || M2.m_2.U(tl, "h264", false) || M2.m_2.U(tl, "h265", false)) {
                            chosenMime = t;
                            break;
                        }
                    }
                    // Falls back to the first listed type, so mimeToUse is null only when the
                    // codec lists no supported types at all.
                    String mimeToUse = chosenMime != null
                            ? chosenMime
                            : (types.length > 0 ? types[0] : null);
                    if (mimeToUse == null) {
                        codecCaps = z2.o_2.D(new y2.b_2[]{
                                new y2.b_2("hardwareAccelerated", TypefaceLoader.isHardwareCodec(ci)),
                                new y2.b_2("adaptivePlayback", "-"),
                                new y2.b_2("maxSupportedWidth", -1),
                                new y2.b_2("maxSupportedHeight", -1),
                                new y2.b_2("maxSupportedFrameRate", -1),
                                new y2.b_2("supportedProfileLevel", "-"),
                                new y2.b_2("codecInfo", ci.getName())
                        });
                    } else {
                        codecCaps = TypefaceLoader.buildCodecInfoMap(ci, mimeToUse);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup, including one from MediaCodecList, yields
            // placeholders with the exception message under "error", or "caps" when the message is
            // null.
            codecCaps = z2.o_2.D(new y2.b_2[]{
                    new y2.b_2("hardwareAccelerated", "-"),
                    new y2.b_2("adaptivePlayback", "-"),
                    new y2.b_2("maxSupportedWidth", -1),
                    new y2.b_2("maxSupportedHeight", -1),
                    new y2.b_2("maxSupportedFrameRate", -1),
                    new y2.b_2("supportedProfileLevel", "-"),
                    new y2.b_2("error", e.getMessage() != null ? e.getMessage() : "caps")
            });
        }

        // initializationTimeMs and initMs carry the same value. The "error" key from the failure
        // path is copied into this map.
        Map<String, Object> meta = new HashMap<>();
        meta.put("decoderName", decoderName);
        meta.put("decoderType", state.playbackState);
        meta.put("decoderMime", state.videoMime);
        meta.put("initializationTimeMs", initializationTimeMs);
        meta.put("initMs", initializationTimeMs);
        // codecInfo falls back to decoderName when the capabilities map has no such key, as with
        // the blank-name and exception placeholders.
        Object codecInfoValue = codecCaps.get("codecInfo");
        meta.put("codecInfo", codecInfoValue != null ? codecInfoValue : decoderName);
        meta.put("hardwareAccelerated", codecCaps.get("hardwareAccelerated"));
        meta.put("adaptivePlayback", codecCaps.get("adaptivePlayback"));
        meta.put("maxSupportedWidth", codecCaps.get("maxSupportedWidth"));
        meta.put("maxSupportedHeight", codecCaps.get("maxSupportedHeight"));
        meta.put("maxSupportedFrameRate", codecCaps.get("maxSupportedFrameRate"));
        meta.put("supportedProfileLevel", codecCaps.get("supportedProfileLevel"));
        meta.put("gen", state.generation);
        if (codecCaps.containsKey("error")) meta.put("error", codecCaps.get("error"));
        analytics.logDiagnostic(sessionKey, "VIDEO_DECODER_INIT", meta);
        analytics.logDiagnostic(sessionKey, "DECODER_CAPS", meta);
    }

    @Override
    public final void l(V.a_2 eventTime, N.q_2 format) {
        int videoWidth = format.u;
        int videoHeight = format.v;
        float frameRate = format.y;
        int rotationDegrees = format.z;
        String codec = format.k;
        String sampleMimeType = format.n;
        int bitrate = format.j;

        PlayerState state = analytics.getSession(sessionKey);
        // frameRateKnown is set on every format. Width, height, frame rate and bitrate each
        // replace the stored value only when positive, so a format reporting width -1 keeps the
        // previous width.
        state.frameRateKnown = true;
        if (videoWidth > 0) state.videoWidth = videoWidth;
        if (videoHeight > 0) state.videoHeight = videoHeight;
        if (frameRate > 0) state.frameRate = frameRate;
        if (bitrate > 0) state.bitrate = bitrate;
        state.lastEvent = codec != null ? codec : "-";
        TypefaceLoader.parseProfileName(sampleMimeType, codec);
        TypefaceLoader.extractCodecSubtype(sampleMimeType, codec);
        state.rotation = rotationDegrees;
        // Global size and buffer updates here need both dimensions positive, unlike f, which
        // updates each global dimension on its own.
        if (sessionKey.equals("live") && videoWidth > 0 && videoHeight > 0) {
            analytics.videoWidth = videoWidth;
            analytics.videoHeight = videoHeight;
            analytics.setBufferSize(videoWidth, videoHeight);
        }
        if (sessionKey.equals("vod") && videoWidth > 0 && videoHeight > 0) {
            analytics.setVodBufferSize(videoWidth, videoHeight);
        }
        // HIGH_FPS_MODE is logged only for the live session at 48 fps or more: 50 fps logs it, 30
        // fps does not.
        if (sessionKey.equals("live") && frameRate > 0 && frameRate >= 48) {
            analytics.logDiagnostic(sessionKey, "HIGH_FPS_MODE", z2.o_2.D(new y2.b_2[]{
                    new y2.b_2("enabled", true),
                    new y2.b_2("fps", frameRate),
                    new y2.b_2("width", videoWidth),
                    new y2.b_2("height", videoHeight),
                    new y2.b_2("mime", sampleMimeType != null ? sampleMimeType : "-"),
                    new y2.b_2("dropLateUs", -50000L),
                    new y2.b_2("note", "conditionalDropThreshold_30fpsUnchanged"),
                    new y2.b_2("gen", state.generation)
            }));
        }

        // lastOpenedUrl is overwritten on every format, with "-" when the MIME is absent. The
        // field is shared across sessions, and k reads it as its MIME fallback.
        analytics.lastOpenedUrl = sampleMimeType != null ? sampleMimeType : "-";
        if (I2.h_2.a(state.videoMime, "-") || M2.m_2.Y(state.videoMime)) {
            state.videoMime = analytics.lastOpenedUrl;
        }
        // From here on sampleMimeType is non-null, so the format map records "-" instead of null.
        if (sampleMimeType == null) {
            sampleMimeType = "-";
        }

        // Extract HDR / color info
        N.h_2 colorInfo = format.D;
        int bitDepthLuma = -1;
        if (colorInfo != null) {
            try {
                bitDepthLuma = colorInfo.e;
            } catch (Throwable ignored) {
                bitDepthLuma = -1;
            }
        }
        // HDR is flagged when colorInfo.c is 6 or 7 or colorInfo.d is set; missing color info
        // means not HDR.
        boolean isHdr = false;
        if (colorInfo != null) {
            isHdr = colorInfo.c == 6 ||
                    colorInfo.c == 7 ||
                    colorInfo.d != null;
        }
        String colorSpace;
        // Unknown codes keep their number: color space 9 gives "cs9", and color range 3 gives
        // "r3".
        if (colorInfo == null) {
            colorSpace = "-";
        } else {
            int space = colorInfo.a;
            colorSpace = space == 1 ? "BT709" : space == 2 ? "BT601" : space == 6 ? "BT2020" : "cs" + space;
        }
        String colorRange;
        if (colorInfo == null) {
            colorRange = "-";
        } else {
            int range = colorInfo.b;
            colorRange = range == 1 ? "FULL" : range == 2 ? "LIMITED" : "r" + range;
        }

        String hevcInfo;
        // Worked cases for the profile token: "2" gives Main10 with tenBit true, an unlisted "5"
        // is shown as 5, and no token gives profile=-.
        if (codec != null && !M2.m_2.Y(codec)) {
            String lower = codec.toLowerCase(Locale.ROOT);
            // Profile is segment index 1
            String profileToken = (String) z2.d_2.d0(1, M2.m_2.Z(codec, new char[]{'.'}));
            String profileName;
            if (profileToken != null) {
                switch (profileToken) {
                    case "1":
                        profileName = "Main";
                        break;
                    case "2":
                        profileName = "Main10";
                        break;
                    case "3":
                        profileName = "MainStill";
                        break;
                    case "4":
                        profileName = "Rext";
                        break;
                    default:
                        profileName = profileToken; // fallback: expose raw profile token
                        break;
                }
            } else {
                profileName = "-";
            }
            // tenBit is also true when M2.m_2.U matches "main10" or "10bit" in the lowercased
            // codec string.
            boolean tenBit = I2.h_2.a(profileToken, "2") || M2.m_2.U(lower, "main10", false) || M2.m_2.U(lower, "10bit", false);
            hevcInfo = "profile=" + profileName + " tenBit=" + tenBit + " codecs=" + codec;
        } else {
            hevcInfo = "-";
        }

        String colorSummary;
        if (colorInfo == null) {
            colorSummary = "color=none";
        } else {
            // Applies the same HDR and bit-depth rules as above to build one text summary with the
            // transfer name from TypefaceLoader.
            String ts = TypefaceLoader.getColorSpaceName(colorInfo);
            boolean hdr = colorInfo.c == 6 ||
                    colorInfo.c == 7 ||
                    colorInfo.d != null;
            int luma = -1;
            try {
                luma = colorInfo.e;
            } catch (Throwable ignored) { }
            colorSummary = "transfer=" + ts + " hdr=" + hdr + " lumaBit=" + luma;
        }

        // frameRate and fps hold the same value, or "-" when it is not positive or is NaN. Width,
        // height and bitrate are logged as received, so non-positive values appear unchanged.
        Map<String, Object> videoFormatData = z2.o_2.D(new y2.b_2[]{
                new y2.b_2("mime", sampleMimeType),
                new y2.b_2("codecs", codec != null ? codec : "-"),
                new y2.b_2("width", videoWidth),
                new y2.b_2("height", videoHeight),
                new y2.b_2("frameRate", (frameRate > 0 && !Float.isNaN(frameRate)) ? frameRate : "-"),
                new y2.b_2("fps", (frameRate > 0 && !Float.isNaN(frameRate)) ? frameRate : "-"),
                new y2.b_2("bitrate", bitrate),
                new y2.b_2("profile", TypefaceLoader.parseProfileName(sampleMimeType, codec)),
                new y2.b_2("level", TypefaceLoader.extractCodecSubtype(sampleMimeType, codec)),
                new y2.b_2("bitDepth", bitDepthLuma),
                new y2.b_2("HDR", isHdr),
                new y2.b_2("colorSpace", colorSpace),
                new y2.b_2("colorTransfer", TypefaceLoader.getColorSpaceName(colorInfo)),
                new y2.b_2("colorRange", colorRange),
                new y2.b_2("drm", format.r != null),
                new y2.b_2("hevc", hevcInfo),
                new y2.b_2("color", colorSummary),
                new y2.b_2("rotation", rotationDegrees)
        });
        // Adds the generation and decoder details on a HashMap copy of the format map. decoder and
        // decoderName show "-" while the recorded decoder name is empty.
        Map<String, Object> enriched = new HashMap<>(videoFormatData);
        enriched.put("gen", state.generation);
        enriched.put("decoder", state.decoderName.isEmpty() ? "-" : state.decoderName);
        enriched.put("decoderName", state.decoderName.isEmpty() ? "-" : state.decoderName);
        enriched.put("decoderType", state.playbackState);
        analytics.logDiagnostic(sessionKey, "VIDEO_FORMAT", enriched);
    }

    @Override
    public final void m(V.a_2 eventTime, Exception cause) {
        // A decoder error sets surfaceReattached on the session and logs the exception's simple
        // class name and its message, using "-" for a null message or an empty decoder name.
        PlayerState state = analytics.getSession(sessionKey);
        state.surfaceReattached = true;
        analytics.logDiagnostic(sessionKey, "DECODER_ERROR", z2.o_2.D(new y2.b_2[]{
                new y2.b_2("type", cause.getClass().getSimpleName()),
                new y2.b_2("message", cause.getMessage() != null ? cause.getMessage() : "-"),
                new y2.b_2("decoderName", !state.decoderName.isEmpty() ? state.decoderName : "-"),
                new y2.b_2("decoderType", state.playbackState),
                new y2.b_2("gen", state.generation)
        }));
    }

    @Override
    public final void n(V.a_2 eventTime, U.c_2 decoderCounters) {
        PlayerState state = analytics.getSession(sessionKey);
        state.trackFormat = decoderCounters;
    }

    @Override
    public final void o(V.a_2 eventTime, int count, long elapsedMs) {
        analytics.logDiagnostic(sessionKey, "DROPPED_FRAMES", z2.o_2.D(new y2.b_2[]{
                new y2.b_2("count", count),
                new y2.b_2("elapsedMs", elapsedMs),
                new y2.b_2("gen", analytics.getSession(sessionKey).generation)
        }));
    }

    @Override
    public final void p(V.a_2 eventTime, Object output, long renderTimeMs) {
        // output must be non-null, since its class name is read. This event uses the key
        // "generation" instead of "gen"; waiting reports state.active, and hasResult reports
        // whether state.result is set.
        PlayerState state = analytics.getSession(sessionKey);
        analytics.logDiagnostic(sessionKey, "FIRST_FRAME_ANALYTICS", z2.o_2.D(new y2.b_2[]{
                new y2.b_2("generation", state.generation),
                new y2.b_2("renderTimeMs", renderTimeMs),
                new y2.b_2("output", output.getClass().getSimpleName()),
                new y2.b_2("waiting", state.active),
                new y2.b_2("hasResult", state.result != null)
        }));
    }
}
