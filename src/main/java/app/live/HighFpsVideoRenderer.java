/*
 * Extends the Media3 video renderer so that, once an input format reports 48 fps or more, late
 * output buffers are judged by a fixed 50 ms threshold instead of the base renderer's rules.
 * onInputFormatChanged reads the frame rate, stores it in currentFps and sets highFpsActive,
 * logging a line only when the mode flips. The two buffer-timing overrides read that flag on every
 * call. With no known rate or a rate below 48 fps, both overrides defer to the superclass.
 */
package app.live;

import android.util.Log;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;

import java.lang.ref.WeakReference;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class HighFpsVideoRenderer extends MediaCodecVideoRenderer {
    public static volatile WeakReference currentInstance = null;
    public volatile boolean highFpsActive;
    public volatile float currentFps = 0.0f;

    public HighFpsVideoRenderer(MediaCodecVideoRenderer.Builder params) {
        super(params);
    }

    @Override
    public final boolean shouldDropOutputBuffer(long j, long j2, boolean z) {
        if (!this.highFpsActive) {
            return super.shouldDropOutputBuffer(j, j2, z);
        }
        // A buffer is dropped only when it is more than 50,000 us late and is not the last frame.
        // For example, j = -60000 drops it and j = -40000 keeps it.
        return j < -50000 && !z;
    }

    @Override
    public final boolean shouldForceRenderOutputBuffer(long j, long j2) {
        if (!this.highFpsActive) {
            return super.shouldForceRenderOutputBuffer(j, j2);
        }
        // Forces a render when the buffer is over 50 ms late and j2, the time since the last
        // render in the base signature, exceeds 50 ms.
        return j < -50000 && j2 > 50000;
    }

    @Override
    public final DecoderReuseEvaluation onInputFormatChanged(FormatHolder holder) throws ExoPlaybackException {
        Format format = holder.format;
        if (format != null) {
            float f = format.frameRate;
            this.currentFps = f;
            // Frame rates of 48 fps and above switch to the high frame rate thresholds
            boolean z = f > 0.0f && !Float.isNaN(f) && f >= 48.0f;
            if (z != this.highFpsActive) {
                this.highFpsActive = z;
                // The log shows "-" for a rate that is unknown, zero or negative.
                Object fps = (f <= 0.0f || Float.isNaN(f)) ? "-" : Float.valueOf(f);
                String sampleMimeType = format.sampleMimeType;
                // This value appears only in the log line: -50000 in high mode and -30000
                // otherwise.
                long j = z ? -50000L : -30000L;
                // Map entries print as key=value and are joined with spaces, for example
                // "enabled=true fps=60.0 width=1920 ...".
                String joined = CollectionsKt.joinToString(MapsKt.mapOf(new Pair("enabled", Boolean.valueOf(z)), new Pair("fps", fps), new Pair("width", format.width), new Pair("height", format.height), new Pair("mime", sampleMimeType != null ? sampleMimeType : "-"), new Pair("dropLateUs", Long.valueOf(j))).entrySet(), " ", "", "", -1, "...", null);
                Log.i("PFAST_VIDEO", joined.length() == 0 ? "HIGH_FPS_MODE" : "HIGH_FPS_MODE ".concat(joined));
            } else {
                this.highFpsActive = z;
            }
        }
        // The base renderer still processes the new format and returns the decoder reuse decision.
        return super.onInputFormatChanged(holder);
    }
}
