/*
 * Immutable record of one live channel: id, display name, icon, number, EPG channel id, category
 * id and type. The channel adapter reads name, num, icon and id to draw a row, and compares id
 * with the selected and favourite ids. Because of that, id must be non-null for rows to bind. Two
 * channels are equal only when all seven fields match.
 */
package app.live;

import java.util.Objects;

/**
 * Value type for one channel; equality and hash cover all seven fields.
 */
public final class Channel {

    public final String id;
    public final String name;
    public final String icon;
    /**
     * Boxed so that a missing number can be null; the adapter treats null, or any value up to 0,
     * as absent and shows the row position instead.
     */
    public final Integer num;
    public final String epgChannelId;
    public final String categoryId;
    public final String type;

    public Channel(String id, String name, String icon, Integer num, String epgChannelId, String categoryId, String type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.num = num;
        this.epgChannelId = epgChannelId;
        this.categoryId = categoryId;
        this.type = type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) o;
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(icon, other.icon)) {
            return false;
        }
        // num is a boxed Integer, so it is compared by value, not by reference.
        if (!Objects.equals(num, other.num)) {
            return false;
        }
        if (!Objects.equals(epgChannelId, other.epgChannelId)) {
            return false;
        }
        if (!Objects.equals(categoryId, other.categoryId)) {
            return false;
        }
        if (!Objects.equals(type, other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and name are dereferenced without checks and must be non-null; the other fields may
        // be null and then add 0. Each field is folded in by multiplying by 31, so equals and
        // hashCode must keep listing the same fields.
        int result = (id.hashCode() * 31 + name.hashCode()) * 31;
        String icon = this.icon;
        result = (result + (icon == null ? 0 : icon.hashCode())) * 31;
        Integer num = this.num;
        result = (result + (num == null ? 0 : num.hashCode())) * 31;
        String epgChannelId = this.epgChannelId;
        result = (result + (epgChannelId == null ? 0 : epgChannelId.hashCode())) * 31;
        String categoryId = this.categoryId;
        result = (result + (categoryId == null ? 0 : categoryId.hashCode())) * 31;
        String type = this.type;
        // The running product wraps around on int overflow for most inputs; the result only has to
        // agree for equal channels.
        return result + (type != null ? type.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return new StringBuilder("LiveChannel(id=").append(id).append(", name=").append(name).append(", icon=")
                .append(icon).append(", num=").append(num).append(", epgChannelId=").append(epgChannelId)
                .append(", categoryId=").append(categoryId).append(", type=").append(type).append(")").toString();
    }
}
