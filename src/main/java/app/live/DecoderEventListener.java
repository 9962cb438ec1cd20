/*
 * Copies video decoder details from the player's analytics callbacks into the shared
 * LivePlayerController. When a decoder is initialized, it records the decoder name and logs a
 * DECODER_INIT event with the surface type, codec type, generation and frame-rate policy. When the
 * input format changes, it records the sample MIME type and any positive width and height.
 * PlayerStateListener later reads these same controller fields for its first-frame report.
 */
package app.live;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import app.media2.MediaUtils;

import app.media.TypefaceLoader;


public final class DecoderEventListener implements AnalyticsListener {
    public final LivePlayerController player;

    public DecoderEventListener(LivePlayerController livePlayerController) {
        this.player = livePlayerController;
    }

    @Override
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventInfo, String str, long initializedTimestampMs, long durationMs) {
        String str2;
        Intrinsics.checkNotNullParameter(str, "decoderName");
        LivePlayerController livePlayerController = this.player;
        // The decoder name is kept in lastError, which onRenderedFirstFrame reads back as the
        // decoder it reports.
        livePlayerController.lastError = str;
        String str3 = livePlayerController.usingTextureView ? "TextureView" : "SurfaceView";
        String codecType = TypefaceLoader.getCodecType(str);
        Integer num = livePlayerController.generation;
        // The policy tag depends only on MediaUtils.isAmlogicDevice().
        if (MediaUtils.isAmlogicDevice()) {
            str2 = "off_amlogic";
        } else {
            str2 = "off_default";
        }
        TypefaceLoader.logVideoEvent("DECODER_INIT", MapsKt.mapOf(new Pair("playerHost", "NativeLivePlayerActivity"), new Pair("surfaceType", str3), new Pair("decoder", str), new Pair("type", codecType), new Pair("gen", num), new Pair("frameRatePolicy", str2)));
    }

    @Override
    public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventInfo, Format format, DecoderReuseEvaluation reuseEvaluation) {
        String str;
        Intrinsics.checkNotNullParameter(format, "format");
        String str2 = format.sampleMimeType;
        // A format without a sample MIME type records "-", so mediaKind stays non-null for the
        // null check in onRenderedFirstFrame.
        if (str2 == null) {
            str = "-";
        } else {
            str = str2;
        }
        LivePlayerController livePlayerController = this.player;
        livePlayerController.mediaKind = str;
        int i = format.width;
        // Unknown or zero dimensions keep the earlier values. Width goes into retryCount and
        // height into lastErrorCode.
        if (i > 0) {
            livePlayerController.retryCount = i;
        }
        int i2 = format.height;
        if (i2 > 0) {
            livePlayerController.lastErrorCode = i2;
        }
    }
}
