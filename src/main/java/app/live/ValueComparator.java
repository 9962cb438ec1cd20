/*
 * Orders two objects by the integer VideoPlayerPlugin.codecScore returns for each under a fixed
 * key, with lower scores first. Both operands are cast to d0.o_2 and passed through I2.h_2.b
 * before scoring.
 */
package app.live;

import java.util.Comparator;

public final class ValueComparator implements Comparator {
    public final String key;
    public final VideoPlayerPlugin player;

    public ValueComparator(VideoPlayerPlugin player, String key) {
        this.player = player;
        this.key = key;
    }

    /**
     * Both scores are computed on every call, so sorting n items calls codecScore about twice per
     * comparison.
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        d0.o_2 left = (d0.o_2) lhs;
        I2.h_2.b(left);
        String str = this.key;
        I2.h_2.b(str);
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        Integer lhsScore = VideoPlayerPlugin.codecScore(videoPlayerPlugin, left, str);
        d0.o_2 right = (d0.o_2) rhs;
        I2.h_2.b(right);
        Integer rhsScore = VideoPlayerPlugin.codecScore(videoPlayerPlugin, right, str);
        if (lhsScore == rhsScore) {
            return 0;
        }
        return lhsScore.compareTo(rhsScore);
    }
}
