/*
 * Frame listener for live video whose onVideoFrame only reads the live session's counters. It
 * throws if those counters are null and otherwise does nothing with the frame.
 */
package app.live;

import android.media.MediaFormat;

import format.TrackFormat;
import video.OnFrameListener;

public final class VideoSizeListener implements OnFrameListener {
    public final VideoPlayerPlugin player;

    public VideoSizeListener(VideoPlayerPlugin player) {
        this.player = player;
    }

    @Override
    public final void onVideoFrame(long presentationTimeUs, long releaseTimeNs, TrackFormat format, MediaFormat mediaFormat) {
        this.player.liveSession.counters.getClass();
    }
}
