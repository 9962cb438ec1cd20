/*
 * Immutable value pairing a choice to use MediaCodec with a reason text. Equality compares both
 * fields.
 */
package app.live;

public final class MediaCodecDecision {
    public final boolean useMediaCodec;
    public final String reason;

    public MediaCodecDecision(String reason, boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MediaCodecDecision) {
                MediaCodecDecision decision = (MediaCodecDecision) obj;
                // reason must be non-null here, or equals throws.
                if (this.useMediaCodec == decision.useMediaCodec && this.reason.equals(decision.reason)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant false is hashed in the middle, matching the fixed allowSoftwareFallback=false
        // that toString prints. Equal objects therefore keep equal hashes.
        return this.reason.hashCode() + ((Boolean.hashCode(false) + (Boolean.hashCode(this.useMediaCodec) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Decision(useMediaCodec=" + this.useMediaCodec + ", allowSoftwareFallback=false, reason=" + this.reason + ")";
    }
}
