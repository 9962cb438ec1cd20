package app.texture;

import common.Format;
import common.VideoSize;

import core.PlayerHost;
import core.VideoRenderer;

import metrics.MetricsSink;

import util.JoinKt;

import video.FrameEvent;
import video.PlayerTask;
import video.SessionHost;

import java.util.ArrayList;
import java.util.Objects;

public final class TextureMetricsTask extends PlayerTask {
    public final boolean cropAndRotation;

    public TextureMetricsTask(PlayerHost owner, SessionHost host, boolean cropAndRotation) {
        super(owner, host);
        this.cropAndRotation = cropAndRotation;
    }

    @Override
    public final void recordMetrics() {
        VideoRenderer player = (VideoRenderer) this.player;
        player.ensureVideoSize();
        VideoSize videoSize = player.videoSize;
        int width = videoSize.width;
        int height = videoSize.height;
        // Kept when the size is unknown, when the surface handles crop and rotation itself, or
        // when the rotation is unsupported.
        int degrees = 1;
        // The format rotation is read only for a known, non-zero size that the surface does not
        // rotate on its own.
        if (width != 0 && height != 0 && !this.cropAndRotation) {
            player.ensureVideoSize();
            Format format = player.format;
            Objects.requireNonNull(format);
            int degrees2 = format.rotation;
            try {
                degrees = JoinKt.toQuarterTurns(degrees2);
            } catch (IllegalArgumentException e) {
                // unsupported rotation keeps the default
            }
        }
        long millis = player.currentPositionUs();
        MetricsSink sink = this.tracker.sink;
        FrameEvent event = new FrameEvent(millis, width, height, JoinKt.toCropFlag(degrees));
        ((ArrayList) sink.events).add(event);
        sink.flush();
    }
}
