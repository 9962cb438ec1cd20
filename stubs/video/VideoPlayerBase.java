// Stand-in for the video_player plug-in's VideoPlayer (not served): not its code; only what
// app/texture/TextureVideoPlayer uses. It takes an ExoPlayer from the provider, prepares the media item
// and adds the listener the subclass creates.
package video;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

import scheduling.Scheduler;
import timing.Clock;

public abstract class VideoPlayerBase {
    protected final SessionHost host;
    protected final TextureRegistry.SurfaceProducer surfaceProducer;
    protected final ExoPlayer player;

    /**
     * The options argument is ignored here; the plug-in applies its mix-with-others audio setting
     * to the player.
     */
    protected VideoPlayerBase(SessionHost host, MediaItem mediaItem, Scheduler options,
            TextureRegistry.SurfaceProducer surfaceProducer, Clock playerProvider) {
        this.host = host;
        this.surfaceProducer = surfaceProducer;
        this.player = playerProvider.get();
        player.setMediaItem(mediaItem);
        player.prepare();
        player.addListener(createListener(player, surfaceProducer));
    }

    protected abstract PlayerTask createListener(ExoPlayer player, TextureRegistry.SurfaceProducer surfaceProducer);

    public void release() {
        player.release();
    }
}
