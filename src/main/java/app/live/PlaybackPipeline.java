/*
 * Value holder for the player and the three factories that openUrl builds together, so a later
 * open can reuse them and reset the HTTP headers on the same factory. Equality, hash and text form
 * cover all four fields.
 */
package app.live;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class PlaybackPipeline {
    public final ExoPlayer player;
    public final DefaultHttpDataSource.Factory httpFactory;
    public final HlsMediaSource.Factory hlsFactory;
    public final DefaultMediaSourceFactory defaultFactory;

    public PlaybackPipeline(ExoPlayer player, DefaultHttpDataSource.Factory httpFactory, HlsMediaSource.Factory hlsFactory, DefaultMediaSourceFactory defaultFactory) {
        this.player = player;
        this.httpFactory = httpFactory;
        this.hlsFactory = hlsFactory;
        this.defaultFactory = defaultFactory;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackPipeline)) {
            return false;
        }
        PlaybackPipeline playbackPipeline = (PlaybackPipeline) obj;
        return this.player.equals(playbackPipeline.player) && this.httpFactory.equals(playbackPipeline.httpFactory) && this.hlsFactory.equals(playbackPipeline.hlsFactory) && this.defaultFactory.equals(playbackPipeline.defaultFactory);
    }

    public final int hashCode() {
        // Combines the field hashes with multiplier 31 in field order; hashes 1, 2, 3 and 4 give
        // ((1*31+2)*31+3)*31+4 = 31810.
        return this.defaultFactory.hashCode() + ((this.hlsFactory.hashCode() + ((this.httpFactory.hashCode() + (this.player.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Pipeline(player=" + this.player + ", http=" + this.httpFactory + ", hlsFactory=" + this.hlsFactory + ", defaultFactory=" + this.defaultFactory + ")";
    }
}
