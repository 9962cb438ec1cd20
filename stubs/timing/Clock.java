// Stand-in for the video_player plug-in's ExoPlayerProvider (not served): not its code.
package timing;

import androidx.media3.exoplayer.ExoPlayer;

public interface Clock {
    ExoPlayer get();
}
