/*
 * Value holder for four buffer durations in milliseconds: the minimum, the maximum, the amount
 * needed to start playback and the amount needed after a rebuffer. Equality, hashing and text all
 * cover the four fields. No ordering or sign checks are made on them here.
 */
package app.live;

public final class LiveBufferDurations {
    public final int afterRebufferMs;
    public final int forPlaybackMs;
    public final int maxMs;
    public final int minMs;

    public LiveBufferDurations(int minMs, int maxMs, int forPlaybackMs, int afterRebufferMs) {
        this.minMs = minMs;
        this.maxMs = maxMs;
        this.forPlaybackMs = forPlaybackMs;
        this.afterRebufferMs = afterRebufferMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LiveBufferDurations) {
                LiveBufferDurations liveBufferDurations = (LiveBufferDurations) obj;
                if (this.minMs == liveBufferDurations.minMs && this.maxMs == liveBufferDurations.maxMs && this.forPlaybackMs == liveBufferDurations.forPlaybackMs && this.afterRebufferMs == liveBufferDurations.afterRebufferMs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the fields in a 31-multiplier chain, minMs first and afterRebufferMs last, which
        // agrees with equals. For example, (1, 2, 3, 4) gives ((1*31 + 2)*31 + 3)*31 + 4 = 31810.
        return Integer.hashCode(this.afterRebufferMs) + (Integer.hashCode(this.forPlaybackMs) + (Integer.hashCode(this.maxMs) + Integer.hashCode(this.minMs) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "LiveBufferDurations(minMs=" + this.minMs + ", maxMs=" + this.maxMs + ", forPlaybackMs=" + this.forPlaybackMs + ", afterRebufferMs=" + this.afterRebufferMs + ")";
    }
}
