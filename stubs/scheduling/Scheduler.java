// Stand-in for the video_player plug-in's VideoPlayerOptions (not served): not its code.
package scheduling;

public class Scheduler {
}
