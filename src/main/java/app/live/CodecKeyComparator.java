package app.live;

import java.util.Comparator;

/**
 * Sorts codec entries by ascending scoreCodec for the stored key. Both entries and the key must be
 * non-null.
 */
public final class CodecKeyComparator implements Comparator {
    public final String key;

    public CodecKeyComparator(String key) {
        this.key = key;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        d0.o_2 first = (d0.o_2) obj;
        d0.o_2 second = (d0.o_2) obj2;
        I2.h_2.b(first);
        String key = this.key;
        I2.h_2.b(key);
        Integer firstScore = CodecUtils.scoreCodec(first, key);
        I2.h_2.b(second);
        Integer secondScore = CodecUtils.scoreCodec(second, key);
        return firstScore == secondScore ? 0 : firstScore.compareTo(secondScore);
    }
}
