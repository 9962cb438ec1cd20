/*
 * Holds one programme-guide slot (a title, start and end times in epoch milliseconds, and a
 * description) and derives from it whether the slot is on air now and an "HH:mm-HH:mm" label.
 * Equality and hashing cover all four fields.
 */
package app.live;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class EpgEntry {
    public final String title;
    public final long startMs;
    public final long endMs;
    public final String description;

    public EpgEntry(String title, long startMs, long endMs, String description) {
        this.title = title;
        this.startMs = startMs;
        this.endMs = endMs;
        this.description = description;
    }

    public final boolean isAiring() {
        long now = System.currentTimeMillis();
        // The interval is half-open, with the start included and the end excluded. For example,
        // with start 1000 and end 2000, now = 1000 is airing and now = 2000 is not.
        return now < endMs && startMs <= now;
    }

    public final String timeRange() {
        // A new formatter is built on every call and uses the device's default locale and time
        // zone. For example, 20:00 to 21:30 local time gives "20:00-21:30".
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return fmt.format(new Date(startMs)) + "-" + fmt.format(new Date(endMs));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpgEntry)) {
            return false;
        }
        EpgEntry other = (EpgEntry) o;
        return Objects.equals(title, other.title) && startMs == other.startMs && endMs == other.endMs && Objects.equals(description, other.description);
    }

    @Override
    public final int hashCode() {
        // Combines the same four fields that equals compares, using the usual multiply-by-31
        // chain; a null description contributes 0.
        return (((((title.hashCode() * 31) + Long.hashCode(startMs)) * 31) + Long.hashCode(endMs)) * 31) + (description == null ? 0 : description.hashCode());
    }

    @Override
    public final String toString() {
        return "EpgEntry(title=" + title + ", startMs=" + startMs + ", endMs=" + endMs + ", description=" + description + ")";
    }
}
