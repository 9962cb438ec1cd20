/*
 * Handles a media player error on the handler's thread: it logs the error with the player's base
 * info, then either fails at once, retries the current URL, or reports the error. An error during
 * opening is never retried. After opening, errors reopen urls[urlIndex] under the same generation
 * until errorCount reaches retryLimit.
 */
package app.player2;

import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.events.PlayerEventSink;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.player.PlaybackStats;

import kotlin.Pair;

public final class ErrorTask implements Runnable {
    public final int extra;
    public final IjkLivePlayer player;
    public final int what;

    public ErrorTask(int i, int i2, IjkLivePlayer ijkLivePlayer) {
        this.what = i;
        this.extra = i2;
        this.player = ijkLivePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The same string is logged and passed to onError; for example, what 1 and extra -110 give
        // ijk_error:1:-110.
        String message = "ijk_error:" + this.what + ":" + this.extra;
        IjkLivePlayer ijkLivePlayer = this.player;
        Map trace = new LinkedHashMap<>(ijkLivePlayer.baseInfo());
        PlayerEventSink listener = ijkLivePlayer.listener;
        trace.putAll(MapsKt.mapOf(new Pair("code", Integer.valueOf(this.what)), new Pair("extra", Integer.valueOf(this.extra)), new Pair("msg", message)));
        String joined = CollectionsKt.joinToString(trace.entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", joined.length() == 0 ? "PLAYER_ERROR" : "PLAYER_ERROR ".concat(joined));
        // While opening, the error ends the open directly, with the timeout and stall tasks
        // cancelled.
        if (ijkLivePlayer.opening) {
            ijkLivePlayer.opening = false;
            ijkLivePlayer.cancelTimeout();
            ijkLivePlayer.cancelStall();
            listener.onError(message, ijkLivePlayer.generation);
            return;
        }
        if (!ijkLivePlayer.opening) {
            int i = ijkLivePlayer.errorCount;
            // Retry with the current backup URL while retries remain.
            if (i < ijkLivePlayer.retryLimit) {
                // With retryLimit 3, errors one to three each reopen the stream and the fourth
                // falls through to onError. errorCount is not reset here.
                int i2 = i + 1;
                ijkLivePlayer.errorCount = i2;
                PlaybackStats.reconnectCount++;
                List list = ijkLivePlayer.urls;
                // getOrNull yields null when urlIndex is outside the list, and that case also
                // falls through to the error report.
                String str = (String) CollectionsKt.getOrNull(list, ijkLivePlayer.urlIndex);
                if (str != null) {
                    ijkLivePlayer.openUrl(str, ijkLivePlayer.headers, ijkLivePlayer.generation);
                    return;
                }
            }
        }
        ijkLivePlayer.cancelTimeout();
        ijkLivePlayer.cancelStall();
        listener.onError(message, ijkLivePlayer.generation);
    }
}
