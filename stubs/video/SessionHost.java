// Stand-in for the video_player plug-in's VideoPlayerCallbacks (not served): not its code; it holds the
// event sink the player's events go to.
package video;

import metrics.MetricsSink;

public class SessionHost {
    public final MetricsSink sink = new MetricsSink();
}
