/*
 * Immutable value that carries twelve playback counters in public final fields set once by the
 * constructor. equals and hashCode both cover every field, so two snapshots match only when all
 * twelve counters are equal, and their hashes then agree too. toString prints every field as
 * name=value in declaration order.
 */
package app.live;

public final class CounterSnapshot {
    public final int renderedOutput;
    public final int skippedInput;
    public final int skippedOutput;
    public final int dropped;
    public final int droppedInput;
    public final int maxConsecutiveDropped;
    public final int queuedInput;
    public final int droppedToKeyframe;
    public final int decoderInits;
    public final int decoderReleases;
    /**
     * This is the only 64-bit field. equals compares it with == like the others, and hashCode
     * folds its high and low halves through Long.hashCode.
     */
    public final long processingOffsetUs;
    public final int processingOffsetCount;

    public CounterSnapshot(
        int renderedOutput,
        int skippedInput,
        int skippedOutput,
        int dropped,
        int droppedInput,
        int maxConsecutiveDropped,
        int queuedInput,
        int droppedToKeyframe,
        int decoderInits,
        int decoderReleases,
        long processingOffsetUs,
        int processingOffsetCount
    ) {
        this.renderedOutput = renderedOutput;
        this.skippedInput = skippedInput;
        this.skippedOutput = skippedOutput;
        this.dropped = dropped;
        this.droppedInput = droppedInput;
        this.maxConsecutiveDropped = maxConsecutiveDropped;
        this.queuedInput = queuedInput;
        this.droppedToKeyframe = droppedToKeyframe;
        this.decoderInits = decoderInits;
        this.decoderReleases = decoderReleases;
        this.processingOffsetUs = processingOffsetUs;
        this.processingOffsetCount = processingOffsetCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CounterSnapshot)) return false;
        CounterSnapshot that = (CounterSnapshot) other;
        // Every field is a primitive, so == compares values directly. Snapshots of a subclass
        // cannot exist because the class is final, which keeps the instanceof test symmetric.
        return renderedOutput == that.renderedOutput
            && skippedInput == that.skippedInput
            && skippedOutput == that.skippedOutput
            && dropped == that.dropped
            && droppedInput == that.droppedInput
            && maxConsecutiveDropped == that.maxConsecutiveDropped
            && queuedInput == that.queuedInput
            && droppedToKeyframe == that.droppedToKeyframe
            && decoderInits == that.decoderInits
            && decoderReleases == that.decoderReleases
            && processingOffsetUs == that.processingOffsetUs
            && processingOffsetCount == that.processingOffsetCount;
    }

    @Override
    public int hashCode() {
        // The hash uses the usual multiply-by-31 chain in field order, and int overflow simply
        // wraps. For example, a snapshot with all fields zero hashes to 0. A snapshot that differs
        // only by renderedOutput=1 hashes to 31 to the eleventh power, truncated to int.
        int result = Integer.hashCode(renderedOutput);
        result = result * 31 + Integer.hashCode(skippedInput);
        result = result * 31 + Integer.hashCode(skippedOutput);
        result = result * 31 + Integer.hashCode(dropped);
        result = result * 31 + Integer.hashCode(droppedInput);
        result = result * 31 + Integer.hashCode(maxConsecutiveDropped);
        result = result * 31 + Integer.hashCode(queuedInput);
        result = result * 31 + Integer.hashCode(droppedToKeyframe);
        result = result * 31 + Integer.hashCode(decoderInits);
        result = result * 31 + Integer.hashCode(decoderReleases);
        result = result * 31 + Long.hashCode(processingOffsetUs);
        result = result * 31 + Integer.hashCode(processingOffsetCount);
        return result;
    }

    @Override
    public String toString() {
        return "CounterSnapshot(renderedOutput=" + renderedOutput + ", skippedInput=" + skippedInput
            + ", skippedOutput=" + skippedOutput + ", dropped=" + dropped
            + ", droppedInput=" + droppedInput + ", maxConsecutiveDropped=" + maxConsecutiveDropped
            + ", queuedInput=" + queuedInput + ", droppedToKeyframe=" + droppedToKeyframe
            + ", decoderInits=" + decoderInits + ", decoderReleases=" + decoderReleases
            + ", processingOffsetUs=" + processingOffsetUs
            + ", processingOffsetCount=" + processingOffsetCount + ")";
    }
}
