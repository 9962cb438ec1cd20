package app.live;

import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;

/**
 * Holder for the player and the factories built alongside it. All four fields must be non-null,
 * because equals and hashCode call them directly.
 */
public final class PlaybackPipeline {
    public final U.E_2 player;
    public final S.m_2 httpFactory;
    public final HlsMediaSource$Factory hlsFactory;
    public final k0.p_2 defaultFactory;

    public PlaybackPipeline(U.E_2 player, S.m_2 httpFactory, HlsMediaSource$Factory hlsFactory, k0.p_2 defaultFactory) {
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
        // Combines the four field hashes with multiplier 31, in the order player, http, hls,
        // default.
        return this.defaultFactory.hashCode() + ((this.hlsFactory.hashCode() + ((this.httpFactory.hashCode() + (this.player.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Pipeline(player=" + this.player + ", http=" + this.httpFactory + ", hlsFactory=" + this.hlsFactory + ", defaultFactory=" + this.defaultFactory + ")";
    }
}
