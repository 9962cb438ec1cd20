/*
 * Two string heuristics over lowercased names. scoreCodec ranks a decoder for a mime type from its
 * flags and name, and the comparator prefers lower scores. detectContainerMime maps a URL to a
 * container mime by substring. Lowercasing uses the root locale, so the checks don't depend on
 * device language.
 */
package app.live;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CodecUtils {
    // Generic and software decoder names raise the score, vendor hardware names lower it.
    public static final int scoreCodec(MediaCodecInfo codecInfo, String mimeType) {
        String name = codecInfo.name;
        Intrinsics.checkNotNullExpressionValue(name, "name");
        String lowerName = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
        // Base score: software-only adds 100 and not hardware-accelerated adds 40, so a pure
        // software decoder starts at 140 and a hardware one at 0.
        int i = codecInfo.softwareOnly ? 100 : 0;
        if (!codecInfo.hardwareAccelerated) {
            i += 40;
        }
        if (StringsKt.contains(lowerName, "google", false) || StringsKt.contains(lowerName, "c2.android", false) || StringsKt.contains(lowerName, "omx.google", false)) {
            i += 50;
        }
        if (StringsKt.contains(lowerName, "ffmpeg", false) || StringsKt.contains(lowerName, "swdec", false)) {
            i += 80;
        }
        if (StringsKt.contains(lowerName, "amlogic", false) || StringsKt.contains(lowerName, "realtek", false) || StringsKt.contains(lowerName, "qcom", false) || StringsKt.contains(lowerName, "exynos", false) || StringsKt.contains(lowerName, "mtk", false) || StringsKt.contains(lowerName, "nvidia", false) || StringsKt.contains(lowerName, "hisi", false) || StringsKt.contains(lowerName, "rockchip", false)) {
            i -= 15;
        }
        if (StringsKt.contains(mimeType, "hevc", false) && StringsKt.contains(lowerName, "hevc", false)) {
            i -= 5;
        }
        // Example for mime video/avc: a hardware decoder whose name holds a listed vendor tag and
        // "avc" scores 0 - 15 - 5 = -20, while a software-only, non-accelerated "c2.android.avc"
        // decoder scores 100 + 40 + 50 - 5 = 185. The mime checks are case-sensitive; only the
        // codec name is lowercased.
        return (StringsKt.contains(mimeType, "avc", false) && (StringsKt.contains(lowerName, "avc", false) || StringsKt.contains(lowerName, "h264", false))) ? i - 5 : i;
    }

    /**
     * The first match wins, tested anywhere in the lowercased URL including host and query, so a
     * URL holding both ".m3u8" and ".ts" counts as HLS. Returns null when nothing matches; openUrl
     * then logs "-" and leaves the item's mime unset.
     */
    public static String detectContainerMime(String url) {
        String lowerCase = url.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (StringsKt.contains(lowerCase, ".m3u8", false)) {
            return "application/x-mpegURL";
        }
        if (StringsKt.contains(lowerCase, ".mpd", false)) {
            return "application/dash+xml";
        }
        if (StringsKt.contains(lowerCase, ".mp4", false)) {
            return "application/mp4";
        }
        // A "/live/" path without a known extension is treated as MPEG-TS.
        if (StringsKt.contains(lowerCase, ".ts", false) || StringsKt.contains(lowerCase, "/live/", false)) {
            return "video/mp2t";
        }
        return null;
    }
}
