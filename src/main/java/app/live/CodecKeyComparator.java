/*
 * Orders decoder entries for one mime type by CodecUtils.scoreCodec, so a sort puts the
 * lowest-scoring codecs first, which under that scoring are the hardware ones.
 */
package app.live;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class CodecKeyComparator implements Comparator {
    public final String key;

    public CodecKeyComparator(String key) {
        this.key = key;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        MediaCodecInfo first = (MediaCodecInfo) obj;
        MediaCodecInfo second = (MediaCodecInfo) obj2;
        Intrinsics.checkNotNull(first);
        String key = this.key;
        Intrinsics.checkNotNull(key);
        Integer firstScore = CodecUtils.scoreCodec(first, key);
        Intrinsics.checkNotNull(second);
        Integer secondScore = CodecUtils.scoreCodec(second, key);
        // Equal scores give 0 and otherwise the order is ascending; List.sort is stable, so tied
        // codecs keep their default order.
        return firstScore == secondScore ? 0 : firstScore.compareTo(secondScore);
    }
}
