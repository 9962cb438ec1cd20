/*
 * Runnable that applies one player command selected by action: 0 stops, 1 resumes, 2 pauses, and
 * any other value tears the player down. Each branch reads the plugin's host and then its engine.
 * It skips the engine call when either is null and then replies success(null) to the Flutter
 * result. The stop and teardown branches call cancelOpen first and wrap the engine work in a try
 * that swallows exceptions. Resume and pause have no such guard, so an exception there leaves the
 * result unanswered.
 */
package app.live;

import android.view.ViewGroup;

import app.player2.PlayerEngine;
import app.playback.LivePlaybackHost;

import io.flutter.plugin.common.MethodChannel;

public final class PlayerControlTask implements Runnable {
    public final int action;
    public final LivePlayerPlugin playerHolder;
    public final MethodChannel.Result callback;

    public PlayerControlTask(LivePlayerPlugin livePlayerPlugin, MethodChannel.Result result, int i) {
        this.action = i;
        this.playerHolder = livePlayerPlugin;
        this.callback = result;
    }

    @Override
    public final void run() {
        LivePlayerPlugin livePlayerPlugin = this.playerHolder;
        MethodChannel.Result result = this.callback;
        switch (this.action) {
            case 0:
                livePlayerPlugin.cancelOpen();
                try {
                    LivePlaybackHost host = livePlayerPlugin.host;
                    if (host != null) {
                        PlayerEngine playerEngine = host.engine;
                        if (playerEngine != null) {
                            playerEngine.stop();
                        }
                    }
                } catch (Exception e) {
                }
                // Because the catch above discards any stop failure, the reply is still sent after
                // a failed stop.
                result.success(null);
                return;
            case 1:
                LivePlaybackHost playHost = livePlayerPlugin.host;
                if (playHost != null) {
                    PlayerEngine playerEngine2 = playHost.engine;
                    if (playerEngine2 != null) {
                        playerEngine2.resume();
                    }
                }
                result.success(null);
                return;
            case 2:
                LivePlaybackHost pauseHost = livePlayerPlugin.host;
                if (pauseHost != null) {
                    PlayerEngine playerEngine3 = pauseHost.engine;
                    if (playerEngine3 != null) {
                        playerEngine3.pause();
                    }
                }
                result.success(null);
                return;
            default:
                // Teardown order: cancel the open, stop, release, drop the engine, empty and
                // forget the container, and clear the listener.
                livePlayerPlugin.cancelOpen();
                try {
                    LivePlaybackHost host = livePlayerPlugin.host;
                    if (host != null) {
                        PlayerEngine playerEngine4 = host.engine;
                        if (playerEngine4 != null) {
                            playerEngine4.stop();
                        }
                        PlayerEngine playerEngine5 = host.engine;
                        if (playerEngine5 != null) {
                            playerEngine5.release();
                        }
                        // Nulling engine after release means later commands find no engine and
                        // skip their calls.
                        host.engine = null;
                        ViewGroup viewGroup = host.container;
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                        }
                        host.container = null;
                        host.listener = null;
                    }
                } catch (Exception e2) {
                }
                // host is cleared outside the try, so it is dropped even if teardown threw partway
                // through.
                livePlayerPlugin.host = null;
                result.success(null);
                return;
        }
    }
}
