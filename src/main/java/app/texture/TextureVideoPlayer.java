package app.texture;

import common.Options;

import scheduling.Scheduler;

import core.PlayerHost;

import io.flutter.view.TextureRegistry;
import io.flutter.view.r_2;

import video.PlayerTask;
import video.SessionHost;
import video.VideoPlayerBase;

import timing.Clock;

public final class TextureVideoPlayer extends VideoPlayerBase implements r_2 {
    public boolean released;

    public TextureVideoPlayer(SessionHost host, Options options, Scheduler errorLogger, TextureRegistry.SurfaceProducer surfaceProducer, Clock frameClock) {
        super(host, options, errorLogger, surfaceProducer, frameClock);
    }

    @Override
    public final void release() {
        // The base player is released first, then its options.
        super.release();
        this.options.release();
    }

    @Override
    public final PlayerTask createListener(PlayerHost playerView,
            TextureRegistry.SurfaceProducer surfaceProducer) {
        // The listener needs the producer to learn whether it handles crop and rotation. A null
        // producer is rejected here instead of failing later.
        if (surfaceProducer == null) {
            throw new IllegalArgumentException("surfaceProducer cannot be null to create an ExoPlayerEventListener for TextureVideoPlayer.");
        } else {
            return new TextureMetricsTask(playerView, this.host, surfaceProducer.handlesCropAndRotation());
        }
    }
}
