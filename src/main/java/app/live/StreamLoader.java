/*
 * Runnable for a video player plugin whose job depends on constructor argument order. (name,
 * player) sets mode 0, which releases a stream unless it is the still-current live stream.
 * (player, name) sets mode 1, which forwards the name to handleNativeEvent.
 */
package app.live;

public final class StreamLoader implements Runnable {
    public final VideoPlayerPlugin player;
    public final String streamName;
    public final int mode;

    public StreamLoader(String streamName, VideoPlayerPlugin player) {
        this.mode = 0;
        this.streamName = streamName;
        this.player = player;
    }

    public StreamLoader(VideoPlayerPlugin player, String streamName) {
        this.mode = 1;
        this.player = player;
        this.streamName = streamName;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                String streamName = this.streamName;
                boolean isLive = streamName.equals("live");
                VideoPlayerPlugin player = this.player;
                // A live stream that is still current is kept; anything else is released.
                if (!isLive || !player.hasActiveStream(streamName)
                        || (player.secondaryActive
                        ? player.secondaryGeneration != player.secondaryPlayingGeneration
                        : player.primaryGeneration != player.primaryPlayingGeneration)) {
                    player.releaseStream(streamName, false);
                }
                break;
            }
            default:
                this.player.handleNativeEvent(this.streamName);
                break;
        }
    }
}
