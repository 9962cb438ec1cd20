/*
 * Runnable that starts a new open request on the player plugin, replacing any request in flight.
 * It stops the current engine and fails the previous pending Flutter result with "cancelled". It
 * then records the new result, generation id, start time and flags on the plugin. If a container
 * view exists, it attaches it, passes the buffer profile to an IjkLivePlayer engine and opens the
 * sources immediately. Otherwise it queues the request and posts a two-second timeout, leaving
 * PlayerViewAttachListener to open it when the view arrives.
 */
package app.live;

import android.widget.FrameLayout;

import app.player2.IjkLivePlayer;
import app.player2.PlayerEngine;
import app.playback.LivePlaybackHost;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import timeout.OpenTimeoutTask;

import java.util.List;
import java.util.Map;

public final class StartPlaybackTask implements Runnable {
    public final LivePlayerPlugin playerHolder;
    public final List pendingItems;
    public final Map options;
    public final int requestId;
    public final boolean playWhenReady;
    public final BufferProfile mediaSource;
    public final MethodChannel.Result callback;

    public StartPlaybackTask(LivePlayerPlugin livePlayerPlugin, List list, Map map, int i, boolean z, BufferProfile bufferProfile, MethodChannel.Result result) {
        this.playerHolder = livePlayerPlugin;
        this.pendingItems = list;
        this.options = map;
        this.requestId = i;
        this.playWhenReady = z;
        this.mediaSource = bufferProfile;
        this.callback = result;
    }

    @Override
    public final void run() {
        PlayerEngine currentEngine;
        LivePlayerPlugin livePlayerPlugin = this.playerHolder;
        // The old timeout is cancelled first so it cannot fire against the request that replaces
        // it.
        livePlayerPlugin.cancelTimeout();
        try {
            LivePlaybackHost host = livePlayerPlugin.host;
            if (host != null && (currentEngine = host.engine) != null) {
                currentEngine.stop();
            }
        } catch (Exception e) {
        }
        MethodChannel.Result previousResult = livePlayerPlugin.pendingResult;
        if (previousResult != null) {
            try {
                // The earlier Flutter call gets its one reply before its result slot is
                // overwritten below. Errors from replying are ignored.
                previousResult.error("cancelled", "superseded", null);
            } catch (Exception e2) {
            }
        }
        livePlayerPlugin.pendingResult = this.callback;
        livePlayerPlugin.generation = this.requestId;
        livePlayerPlugin.failedGeneration = -1;
        livePlayerPlugin.opening = true;
        livePlayerPlugin.pendingSince = System.currentTimeMillis();
        // The playWhenReady argument is stored in preferLowLatency.
        livePlayerPlugin.preferLowLatency = this.playWhenReady;
        // Leftovers from an earlier queued request are cleared before deciding whether to queue
        // this one.
        livePlayerPlugin.pendingSource = null;
        livePlayerPlugin.sourceUrls = null;
        FrameLayout frameLayout = livePlayerPlugin.container;
        List list = this.pendingItems;
        Map map = this.options;
        if (frameLayout == null) {
            // No view yet: keep the request until the container is attached
            livePlayerPlugin.pendingSource = new Triple(CollectionsKt.first(list), map, this.requestId);
            // CollectionsKt.first above throws on an empty list, so pendingItems must hold at
            // least one source.
            livePlayerPlugin.sourceUrls = list;
            // The timeout task carries this request id and is posted on the main handler to run
            // after 2000 ms.
            livePlayerPlugin.pendingTimeout = new OpenTimeoutTask(this.requestId, 4, livePlayerPlugin);
            livePlayerPlugin.mainHandler.postDelayed(livePlayerPlugin.pendingTimeout, 2000L);
            return;
        }
        livePlayerPlugin.attachView(frameLayout, false);
        LivePlaybackHost currentHost = livePlayerPlugin.host;
        if (currentHost != null) {
            PlayerEngine playerEngine = (PlayerEngine) currentHost.engine;
            if (playerEngine instanceof IjkLivePlayer) {
                IjkLivePlayer ijkLivePlayer = (IjkLivePlayer) playerEngine;
                // Only an IjkLivePlayer engine receives the buffer profile. Other engine types are
                // opened without it.
                ijkLivePlayer.profile = this.mediaSource;
            }
        }
        livePlayerPlugin.openSources(list, map, this.requestId);
    }
}
