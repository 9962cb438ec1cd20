/*
 * Runnable carrying one boolean for the player plugin. The constructor's argument order picks the
 * mode: (plugin, result, flag) gives mode 0, and (plugin, flag, result) gives mode 1. Mode 0
 * re-attaches the current container using the flag. Mode 1 stores the flag as fillMode and pushes
 * it to the host. Both modes reply success(null).
 */
package app.live;

import android.widget.FrameLayout;

import app.playback.LivePlaybackHost;

import io.flutter.plugin.common.MethodChannel;

public final class PlayerFlagTask implements Runnable {
    public final int mode;
    public final LivePlayerPlugin playerHolder;
    public final MethodChannel.Result callback;
    public final boolean flag;

    public PlayerFlagTask(LivePlayerPlugin livePlayerPlugin, MethodChannel.Result result, boolean z) {
        this.mode = 0;
        this.playerHolder = livePlayerPlugin;
        this.callback = result;
        this.flag = z;
    }

    public PlayerFlagTask(LivePlayerPlugin livePlayerPlugin, boolean z, MethodChannel.Result result) {
        this.mode = 1;
        this.playerHolder = livePlayerPlugin;
        this.flag = z;
        this.callback = result;
    }

    @Override
    public final void run() {
        MethodChannel.Result fillResult;
        LivePlayerPlugin livePlayerPlugin;
        boolean z;
        MethodChannel.Result attachResult;
        switch (this.mode) {
            case 0:
                FrameLayout frameLayout = this.playerHolder.container;
                // With no container, nothing is attached, but success is still sent.
                if (frameLayout != null) {
                    this.playerHolder.attachView(frameLayout, this.flag);
                }
                attachResult = this.callback;
                attachResult.success(null);
                return;
            default:
                boolean z2 = this.flag;
                livePlayerPlugin = this.playerHolder;
                // fillMode is stored before the host check, so the value is kept even when no host
                // exists yet.
                livePlayerPlugin.fillMode = z2;
                LivePlaybackHost host = livePlayerPlugin.host;
                fillResult = this.callback;
                if (host != null) {
                    z = livePlayerPlugin.fillMode;
                    // The host receives fillMode as just read back from the plugin, which equals
                    // the flag stored above.
                    host.setFill(z);
                }
                fillResult.success(null);
                return;
        }
    }
}
