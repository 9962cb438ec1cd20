// Stand-in for the video_player plug-in's initialization event (not served): not its code.
package video;

public final class FrameEvent {
    public final long durationMs;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public FrameEvent(long durationMs, int width, int height, int rotationDegrees) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }
}
