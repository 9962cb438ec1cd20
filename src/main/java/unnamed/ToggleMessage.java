package unnamed;

import equality.Equality;

import app.media.TypefaceLoader;

/**
 * Message carrying a nullable enable flag. equals and hashCode both use one field list, so equal
 * flags give equal messages and hashes.
 */
public final class ToggleMessage {
    public final Boolean enable;

    public ToggleMessage(Boolean bool) {
        this.enable = bool;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ToggleMessage) {
            if (this == obj) {
                return true;
            }
            return Equality.areEqual(TypefaceLoader.fieldList(this.enable), TypefaceLoader.fieldList(((ToggleMessage) obj).enable));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return TypefaceLoader.fieldList(this.enable).hashCode();
    }

    @Override
    public final String toString() {
        return "ToggleMessage(enable=" + this.enable + ')';
    }
}
