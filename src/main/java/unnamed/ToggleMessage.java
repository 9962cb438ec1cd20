/*
 * Message holding one nullable Boolean flag, written and read as a one-element list. equals and
 * hashCode work on that list, so two messages with the same flag, or both null, are equal.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.media.TypefaceLoader;

public final class ToggleMessage {
    public final Boolean enable;

    public ToggleMessage(Boolean bool) {
        this.enable = bool;
    }

    /** The message as the codec writes it: its fields in order. */
    public final List<Object> toList() {
        return TypefaceLoader.singletonListOf(this.enable);
    }

    /**
     * Only element 0 is read and cast to Boolean. An empty list, or a first element that is not a
     * Boolean, throws.
     */
    public static ToggleMessage fromList(List<Object> list) {
        return new ToggleMessage((Boolean) list.get(0));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ToggleMessage) {
            if (this == obj) {
                return true;
            }
            return Intrinsics.areEqual(toList(), ((ToggleMessage) obj).toList());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return toList().hashCode();
    }

    @Override
    public final String toString() {
        return "ToggleMessage(enable=" + this.enable + ')';
    }
}
