package app.live;

import java.util.Locale;

public final class CodecUtils {
    // Generic and software decoder names raise the score, vendor hardware names lower it.
    public static final int scoreCodec(d0.o_2 codecInfo, String mimeType) {
        String name = codecInfo.a;
        I2.h_2.d(name, "name");
        String lowerName = name.toLowerCase(Locale.ROOT);
        I2.h_2.d(lowerName, "toLowerCase(...)");
        int i = codecInfo.h ? 100 : 0;
        if (!codecInfo.g) {
            i += 40;
        }
        if (M2.m_2.U(lowerName, "google", false) || M2.m_2.U(lowerName, "c2.android", false) || M2.m_2.U(lowerName, "omx.google", false)) {
            i += 50;
        }
        if (M2.m_2.U(lowerName, "ffmpeg", false) || M2.m_2.U(lowerName, "swdec", false)) {
            i += 80;
        }
        if (M2.m_2.U(lowerName, "amlogic", false) || M2.m_2.U(lowerName, "realtek", false) || M2.m_2.U(lowerName, "qcom", false) || M2.m_2.U(lowerName, "exynos", false) || M2.m_2.U(lowerName, "mtk", false) || M2.m_2.U(lowerName, "nvidia", false) || M2.m_2.U(lowerName, "hisi", false) || M2.m_2.U(lowerName, "rockchip", false)) {
            i -= 15;
        }
        if (M2.m_2.U(mimeType, "hevc", false) && M2.m_2.U(lowerName, "hevc", false)) {
            i -= 5;
        }
        return (M2.m_2.U(mimeType, "avc", false) && (M2.m_2.U(lowerName, "avc", false) || M2.m_2.U(lowerName, "h264", false))) ? i - 5 : i;
    }

    /**
     * Checks run in order and the first match wins, so a URL with both ".m3u8" and "/live/" gives
     * HLS. Returns null when nothing matches; url must be non-null.
     */
    public static String detectContainerMime(String url) {
        String lowerCase = url.toLowerCase(Locale.ROOT);
        I2.h_2.d(lowerCase, "toLowerCase(...)");
        if (M2.m_2.U(lowerCase, ".m3u8", false)) {
            return "application/x-mpegURL";
        }
        if (M2.m_2.U(lowerCase, ".mpd", false)) {
            return "application/dash+xml";
        }
        if (M2.m_2.U(lowerCase, ".mp4", false)) {
            return "application/mp4";
        }
        if (M2.m_2.U(lowerCase, ".ts", false) || M2.m_2.U(lowerCase, "/live/", false)) {
            return "video/mp2t";
        }
        return null;
    }
}
