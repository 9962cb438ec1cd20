/*
 * Carries one nullable Boolean as a message and converts it to and from a single-element list.
 * Equality and hashing compare that list, so messages with equal flags are equal, including when
 * both are null.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.media.TypefaceLoader;

public final class IsEnabledMessage {
    public final Boolean enabled;

    public IsEnabledMessage(Boolean bool) {
        this.enabled = bool;
    }

    /** The message as the codec writes it: its fields in order. */
    public final List<Object> toList() {
        return TypefaceLoader.singletonListOf(this.enabled);
    }

    /**
     * Reads only the first element. An empty list throws IndexOutOfBoundsException, and a
     * non-Boolean element throws ClassCastException.
     */
    public static IsEnabledMessage fromList(List<Object> list) {
        return new IsEnabledMessage((Boolean) list.get(0));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IsEnabledMessage) {
            if (this == obj) {
                return true;
            }
            return Intrinsics.areEqual(toList(), ((IsEnabledMessage) obj).toList());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return toList().hashCode();
    }

    @Override
    public final String toString() {
        return "IsEnabledMessage(enabled=" + this.enabled + ')';
    }
}
