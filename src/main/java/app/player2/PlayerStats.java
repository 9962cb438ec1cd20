/*
 * An immutable snapshot built by an engine's getStats, except the three frame fields. Those are
 * not constructor parameters, stay mutable and hold 0 until set.
 */
package app.player2;

/**
 * One reading of an engine's playback figures, shown by the live screen's diagnostics and kept by
 * app.player.PlaybackStats for the session summary. A null text reads as "-".
 */
public final class PlayerStats {
    public final String engine;
    public final String decoder;
    public final String decoderType;
    public final String mime;
    public final int width;
    public final int height;
    /**
     * Durations are in milliseconds; Media3Engine passes 0 for uptime and for the audio cache.
     */
    public final long uptimeMs;
    public final long videoCacheMs;
    public final long audioCacheMs;
    public final int reconnects;
    /** Network rate in bits per second */
    public final long netBps;
    public float fps;
    public long displayedFrames;
    public long droppedFrames;

    /** defaultsMask marks the parameters left at their defaults; the ones not passed always are */
    public PlayerStats(String engine, String decoder, String decoderType, String mime, int width, int height, long uptimeMs,
            long videoCacheMs, long audioCacheMs, int reconnects, long netBps, int defaultsMask) {
        // Each null text becomes "-", so display code can print the fields without null checks.
        this.engine = engine == null ? "-" : engine;
        this.decoder = decoder == null ? "-" : decoder;
        this.decoderType = decoderType == null ? "-" : decoderType;
        this.mime = mime == null ? "-" : mime;
        this.width = width;
        this.height = height;
        this.uptimeMs = uptimeMs;
        this.videoCacheMs = videoCacheMs;
        this.audioCacheMs = audioCacheMs;
        this.reconnects = reconnects;
        this.netBps = netBps;
    }
}
