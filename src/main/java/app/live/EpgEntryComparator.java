/*
 * When passed to a sort, puts guide entries in start order: entries starting at 2000 and 1000 come
 * out as 1000, then 2000; a non-EpgEntry element throws ClassCastException.
 */
package app.live;

import java.util.Comparator;

/**
 * Orders EpgEntry items by startMs, earliest first.
 */
public final class EpgEntryComparator implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        Long startMs = ((EpgEntry) t).startMs;
        Long startMs2 = ((EpgEntry) t2).startMs;
        return startMs == (startMs2) ? 0 : startMs.compareTo(startMs2);
    }
}
