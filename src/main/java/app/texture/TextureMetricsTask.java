/*
 * Records playback metrics for a texture-backed player. recordMetrics reads the current video size
 * and duration and works out a rotation value in quarter turns. It appends one FrameEvent to the
 * tracker's sink and flushes the sink right away.
 */
package app.texture;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;

import androidx.media3.exoplayer.ExoPlayer;

import metrics.MetricsSink;

import util.JoinKt;

import video.FrameEvent;
import video.PlayerTask;
import video.SessionHost;

import java.util.ArrayList;
import java.util.Objects;

public final class TextureMetricsTask extends PlayerTask {
    public final boolean cropAndRotation;

    public TextureMetricsTask(ExoPlayer owner, SessionHost host, boolean cropAndRotation) {
        super(owner, host);
        this.cropAndRotation = cropAndRotation;
    }

    @Override
    public final void recordMetrics() {
        VideoSize videoSize = player.getVideoSize();
        int width = videoSize.width;
        int height = videoSize.height;
        // The default of 1 is kept when the size is unknown, when crop and rotation are handled
        // elsewhere, or when the rotation is rejected.
        int degrees = 1;
        // The format's rotation is read only when both dimensions are non-zero and the surface
        // producer does not apply crop and rotation itself.
        if (width != 0 && height != 0 && !this.cropAndRotation) {
            Format format = player.getVideoFormat();
            // A null format throws NullPointerException at this point.
            Objects.requireNonNull(format);
            int degrees2 = format.rotationDegrees;
            try {
                degrees = JoinKt.toQuarterTurns(degrees2);
            } catch (IllegalArgumentException e) {
                // unsupported rotation keeps the default
            }
        }
        long millis = player.getDuration();
        MetricsSink sink = this.tracker.sink;
        FrameEvent event = new FrameEvent(millis, width, height, JoinKt.toCropFlag(degrees));
        ((ArrayList) sink.events).add(event);
        // Flushing after each append means every call emits its event right away.
        sink.flush();
    }
}
