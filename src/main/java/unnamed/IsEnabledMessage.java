package unnamed;

import equality.Equality;

import app.media.TypefaceLoader;

/**
 * Message carrying a nullable enabled flag. Equality and hash both go through the same field list,
 * so equal flags give equal messages and equal hashes.
 */
public final class IsEnabledMessage {
    public final Boolean enabled;

    public IsEnabledMessage(Boolean bool) {
        this.enabled = bool;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IsEnabledMessage) {
            if (this == obj) {
                return true;
            }
            return Equality.areEqual(TypefaceLoader.fieldList(this.enabled), TypefaceLoader.fieldList(((IsEnabledMessage) obj).enabled));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return TypefaceLoader.fieldList(this.enabled).hashCode();
    }

    @Override
    public final String toString() {
        return "IsEnabledMessage(enabled=" + this.enabled + ')';
    }
}
