/*
 * Video player that renders into a Flutter texture surface producer. Each listener it creates is a
 * TextureMetricsTask that records whether the producer handles crop and rotation. On release, it
 * releases the base player and then the producer.
 */
package app.texture;

import androidx.media3.common.MediaItem;

import scheduling.Scheduler;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

import video.PlayerTask;
import video.SessionHost;
import video.VideoPlayerBase;

import timing.Clock;

public final class TextureVideoPlayer extends VideoPlayerBase implements TextureRegistry.SurfaceProducer.Callback {
    public boolean released;

    public TextureVideoPlayer(SessionHost host, MediaItem options, Scheduler errorLogger, TextureRegistry.SurfaceProducer surfaceProducer, Clock frameClock) {
        super(host, options, errorLogger, surfaceProducer, frameClock);
    }

    @Override
    public final void release() {
        // The base player is released first, then its surface producer.
        super.release();
        this.surfaceProducer.release();
    }

    @Override
    public final PlayerTask createListener(ExoPlayer playerView,
            TextureRegistry.SurfaceProducer surfaceProducer) {
        // A listener needs the producer's crop and rotation capability, so a missing producer is
        // rejected.
        if (surfaceProducer == null) {
            throw new IllegalArgumentException("surfaceProducer cannot be null to create an ExoPlayerEventListener for TextureVideoPlayer.");
        } else {
            // handlesCropAndRotation is read once, when the listener is created. Later changes in
            // the producer are not seen by this listener.
            return new TextureMetricsTask(playerView, this.host, surfaceProducer.handlesCropAndRotation());
        }
    }
}
