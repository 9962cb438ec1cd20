/*
 * Runnable that rebinds the player's surface in a mode fixed at construction, always passing
 * false.
 */
package app.live;

public final class ModeSwitchTask implements Runnable {

    public final int mode;
    public final VideoPlayerPlugin player;

    public ModeSwitchTask(VideoPlayerPlugin player, int i) {
        this.mode = i;
        this.player = player;
    }

    @Override
    public final void run() {
        int i = this.mode;
        VideoPlayerPlugin videoPlayerPlugin = this.player;
        // Only mode 0 selects "vod"; mode 1 and every other value, such as 7 or -1, select "live".
        switch (i) {
            case 0:
                videoPlayerPlugin.rebindSurface("vod", false);
                break;
            case 1:
                videoPlayerPlugin.rebindSurface("live", false);
                break;
            default:
                videoPlayerPlugin.rebindSurface("live", false);
                break;
        }
    }
}
