package app.live;

import android.view.ViewGroup;

import app.player2.PlayerEngine;

/**
 * Action 0 stops, 1 plays and 2 pauses. Any other value stops, releases the engine and clears the
 * host.
 */
public final class PlayerControlTask implements Runnable {
    public final int action;
    public final LivePlayerPlugin playerHolder;
    public final V1.c_2 callback;

    public PlayerControlTask(LivePlayerPlugin livePlayerPlugin, V1.c_2 result, int i) {
        this.action = i;
        this.playerHolder = livePlayerPlugin;
        this.callback = result;
    }

    @Override
    public final void run() {
        LivePlayerPlugin livePlayerPlugin = this.playerHolder;
        V1.c_2 result = this.callback;
        switch (this.action) {
            case 0:
                // The pending open is cancelled before the engine is touched.
                livePlayerPlugin.cancelOpen();
                try {
                    W.I_2 host = livePlayerPlugin.host;
                    if (host != null) {
                        PlayerEngine playerEngine = (PlayerEngine) host.e;
                        if (playerEngine != null) {
                            playerEngine.stop();
                        }
                    }
                } catch (Exception e) {
                }
                // Success is reported even when there is no engine or stop threw.
                result.c(null);
                return;
            case 1:
                W.I_2 playHost = livePlayerPlugin.host;
                // Play and pause without a host or engine do nothing but still report success.
                if (playHost != null) {
                    PlayerEngine playerEngine2 = (PlayerEngine) playHost.e;
                    if (playerEngine2 != null) {
                        playerEngine2.play();
                    }
                }
                result.c(null);
                return;
            case 2:
                W.I_2 pauseHost = livePlayerPlugin.host;
                if (pauseHost != null) {
                    PlayerEngine playerEngine3 = (PlayerEngine) pauseHost.e;
                    if (playerEngine3 != null) {
                        playerEngine3.pause();
                    }
                }
                result.c(null);
                return;
            default:
                livePlayerPlugin.cancelOpen();
                try {
                    W.I_2 host = livePlayerPlugin.host;
                    if (host != null) {
                        PlayerEngine playerEngine4 = (PlayerEngine) host.e;
                        if (playerEngine4 != null) {
                            playerEngine4.stop();
                        }
                        PlayerEngine playerEngine5 = (PlayerEngine) host.e;
                        if (playerEngine5 != null) {
                            playerEngine5.release();
                        }
                        // References are cleared after release so nothing reuses a released engine
                        // or a detached view group.
                        host.e = null;
                        ViewGroup viewGroup = (ViewGroup) host.f;
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                        }
                        host.f = null;
                        host.g = null;
                    }
                } catch (Exception e2) {
                }
                // host is dropped even if teardown threw, so later tasks never reach a
                // half-torn-down host.
                livePlayerPlugin.host = null;
                result.c(null);
                return;
        }
    }
}
