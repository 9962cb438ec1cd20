/*
 * Mutable, unsynchronized state for one playback session, shared by the probe, kick and wait tasks
 * that are all posted on the player's main handler. Each task captures generation when it is
 * created and compares it on every run to detect that it belongs to a replaced session. The
 * pending* fields keep the most recently scheduled task of each kind.
 */
package app.live;

public final class SessionState {
    public boolean active = false;
    public String sourceUrl = "";
    public V1.c_2 result;
    public int generation;

    public DelayedAction recovery;
    public long stallStartMs;
    public int retryCount;

    public SurfaceWaitTask pendingRetry;

    public boolean stopped;
    public boolean released;

    public SurfaceKickTask pendingKick;

    public boolean paused;

    public U.c_2 trackFormat;
    public boolean firstFrameRendered;

    public boolean videoFormatKnown;
    public int videoWidth;
    public int videoHeight;
    /**
     * frameRate, rotation and positionUs start at -1 rather than 0, and the string fields start at
     * "-", "" or "UNKNOWN", never null.
     */
    public float frameRate = -1F;
    public int rotation = -1;

    public int frameCount;
    public long lastEventMs;
    public long lastUpdateMs;
    public String lastEvent = "-";

    public PlaybackProbeTask pendingProbe;
    public PlaybackProbeTask pendingStall;
    public final k0.Y_2 counters = new k0.Y_2();

    public String decoderName = "";
    public boolean decoderInitialized;
    public boolean surfaceReattached;
    public long audioStartMs;
    public boolean renderFailureReported;

    public String videoMime = "-";
    public long positionUs = -1L;
    public String playbackState = "UNKNOWN";
}
