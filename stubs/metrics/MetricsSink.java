// Stand-in for the video_player plug-in's QueuingEventSink (not served): not its code. Events queue
// here; with no event channel in the stand-in, flush has no listener to hand them to, so they stay.
package metrics;

import java.util.ArrayList;
import java.util.List;

public class MetricsSink {
    public final List<Object> events = new ArrayList<>();

    public void flush() {
    }
}
