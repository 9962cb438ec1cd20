package app.live;

import analytics.EventInfo;

import analytics.VideoEventListener;

import checks.Checks;

import collections.MapBuilder;

import core.KeyValue;

import app.media2.MediaUtils;

import app.media.TypefaceLoader;

import mediaplayer.TrackFormat;

/**
 * Feeds decoder name, MIME type and size into the controller fields that onFirstFrame later
 * reports.
 */
public final class DecoderEventListener implements VideoEventListener {
    public final LivePlayerController player;

    public DecoderEventListener(LivePlayerController livePlayerController) {
        this.player = livePlayerController;
    }

    @Override
    public final void onDecoderInitialized(EventInfo eventInfo, String str, long durationMs) {
        String str2;
        Checks.checkParameter(str, "decoderName");
        LivePlayerController livePlayerController = this.player;
        // The decoder name is stored in lastError, which onFirstFrame reports as the decoder.
        livePlayerController.lastError = str;
        String str3 = livePlayerController.usingTextureView ? "TextureView" : "SurfaceView";
        String codecType = TypefaceLoader.getCodecType(str);
        Integer num = livePlayerController.generation;
        // This only picks the frame-rate policy name written to the log.
        if (MediaUtils.isAmlogicDevice()) {
            str2 = "off_amlogic";
        } else {
            str2 = "off_default";
        }
        TypefaceLoader.logCapabilities("DECODER_INIT", MapBuilder.mapOf(new KeyValue("playerHost", "NativeLivePlayerActivity"), new KeyValue("surfaceType", str3), new KeyValue("decoder", str), new KeyValue("type", codecType), new KeyValue("gen", num), new KeyValue("frameRatePolicy", str2)));
    }

    @Override
    public final void onInputFormatChanged(EventInfo eventInfo, TrackFormat format) {
        String str;
        Checks.checkParameter(format, "format");
        String str2 = format.mimeType;
        // A missing MIME type is stored as "-", so the non-null check on mime in onFirstFrame
        // passes.
        if (str2 == null) {
            str = "-";
        } else {
            str = str2;
        }
        LivePlayerController livePlayerController = this.player;
        livePlayerController.mediaKind = str;
        int i = format.width;
        // Zero or negative dimensions keep the previous values. Width goes to retryCount and
        // height to lastErrorCode, which onFirstFrame reports as w and h.
        if (i > 0) {
            livePlayerController.retryCount = i;
        }
        int i2 = format.height;
        if (i2 > 0) {
            livePlayerController.lastErrorCode = i2;
        }
    }
}
