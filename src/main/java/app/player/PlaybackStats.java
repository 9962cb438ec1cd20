/*
 * Keeps playback metrics for one session in mutable static fields that every caller shares.
 * startSession records the engine and start time and resets the first-frame time and reconnect
 * count. It does not reset surfaceType or formatInfo, so their values carry over between sessions.
 * logSessionSummary computes times relative to the session start and writes a single log line.
 */
package app.player;

import android.util.Log;

import java.util.LinkedHashMap;

import app.player2.EngineType;
import app.player2.PlayerStats;

import kotlin.collections.MapsKt;

import kotlin.collections.CollectionsKt;

/**
 * Session-level playback metrics for Android native players.
 */
public abstract class PlaybackStats {
    public static EngineType currentEngine = EngineType.MEDIA3;
    /**
     * Wall-clock milliseconds. 0 means no session has started.
     */
    public static long sessionStartMs = 0L;
    /**
     * Absolute wall-clock milliseconds. It stays 0 until the first frame is recorded.
     */
    public static long firstFrameMs = 0L;
    public static int reconnectCount = 0;
    public static String surfaceType = "-";
    // 524287 marks every constructor parameter as defaulted
    public static PlayerStats formatInfo =
        new PlayerStats(null, null, null, null, 0, 0, 0L, 0L, 0L, 0, 0L, 524287);

    public static void startSession(EngineType id) {
        currentEngine = id;
        sessionStartMs = System.currentTimeMillis();
        firstFrameMs = 0L;
        reconnectCount = 0;
    }

    /**
     * Emit a consolidated session summary log for Android native playback.
     */
    public static void logSessionSummary(String reason) {
        final long now = System.currentTimeMillis();
        // Elapsed time since the session started, for example start 1000 and now 3500 give 2500.
        // It is 0 when no session started.
        final long startupMs = sessionStartMs > 0 ? (now - sessionStartMs) : 0L;
        // The first frame relative to the session start, for example start 1000 and first frame
        // 1800 give 800. It is 0 if either value is unset.
        final long firstFrame = (firstFrameMs > 0 && sessionStartMs > 0) ? (firstFrameMs - sessionStartMs) : 0L;

        // Sized for the 20 fields put below. LinkedHashMap keeps them in insertion order for the
        // log line.
        LinkedHashMap<String, Object> rec = new LinkedHashMap<>(MapsKt.mapCapacity(20));
        rec.put("playerHost", "NativeLivePlayerActivity");
        rec.put("engine", currentEngine.name());
        rec.put("surfaceType", surfaceType);
        rec.put("reason", reason);
        rec.put("startupMs", startupMs);
        rec.put("firstFrameMs", firstFrame);
        // format info
        rec.put("decoder", formatInfo.decoder);
        rec.put("decoderType", formatInfo.decoderType);
        rec.put("mime", formatInfo.mime);
        rec.put("width", formatInfo.width);
        rec.put("height", formatInfo.height);
        rec.put("fps", formatInfo.fps);
        rec.put("bitrate", 0L);
        rec.put("displayedFrames", formatInfo.displayedFrames);
        rec.put("droppedFrames", formatInfo.droppedFrames);
        rec.put("videoCacheMs", formatInfo.videoCacheMs);
        rec.put("audioCacheMs", formatInfo.audioCacheMs);
        rec.put("avDiffMs", 0L);
        rec.put("reconnectCount", reconnectCount);
        rec.put("netBps", formatInfo.netBps);

        // Joined as space-separated key=value pairs, for example "engine=MEDIA3 reason=stop ...".
        String msg = CollectionsKt.joinToString(rec.entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", msg.isEmpty() ? "SESSION_SUMMARY" : ("SESSION_SUMMARY " + msg));
    }
}
