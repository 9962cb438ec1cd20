/*
 * Carries out player events that PlayerListener posts to the handler's thread, chosen by action
 * code: 0 reapplies video scaling, 1 handles the first rendered frame, 2 marks the start of a
 * stall and 3 its end. First-frame handling ends the opening state, records size, decoder and
 * startup time, applies mid-playback options once and schedules a volume restore. Stall start and
 * stall end share stallSinceMs, prepareDone and startTask with DelayedTask action 3, so a stall
 * shorter than 800 ms produces no buffering callbacks.
 */
package app.player2;

import android.os.Handler;
import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.media2.MediaUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import app.live.BufferProfile;
import app.live.EntryFormatter;

import app.media.TypefaceLoader;

import app.player.PlaybackStats;

import kotlin.text.StringsKt;

import kotlin.Pair;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlaybackTask implements Runnable {
    public final int action;
    public final IjkLivePlayer player;

    public PlaybackTask(int action, IjkLivePlayer ijkLivePlayer) {
        this.action = action;
        this.player = ijkLivePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.player.applyVideoScale();
                return;
            case 1:
                IjkLivePlayer ijkLivePlayer = this.player;
                // Acts once per open: opening is cleared right away, so later events with this
                // code change nothing.
                if (ijkLivePlayer.opening) {
                    ijkLivePlayer.opening = false;
                    ijkLivePlayer.firstFrameShown = true;
                    ijkLivePlayer.cancelTimeout();
                    int i = ijkLivePlayer.generation;
                    IjkMediaPlayer ijkMediaPlayer = ijkLivePlayer.player;
                    try {
                        // Each size read is guarded separately; if it throws or there is no
                        // player, the size from earlier size-change events is kept.
                        ijkLivePlayer.videoWidth = ijkMediaPlayer != null ? ijkMediaPlayer.getVideoWidth() : ijkLivePlayer.videoWidth;
                    } catch (Exception ignored) {
                    }
                    try {
                        ijkLivePlayer.videoHeight = ijkMediaPlayer != null ? ijkMediaPlayer.getVideoHeight() : ijkLivePlayer.videoHeight;
                    } catch (Exception ignored2) {
                    }
                    String str = ijkLivePlayer.hwDecode ? "ijk-mediacodec" : "ijk-ffmpeg";
                    ijkLivePlayer.codecName = str;
                    ijkLivePlayer.streamFormat = StringsKt.contains(str, "hevc", true) ? "video/hevc" : "video/avc";
                    // Set only while it is still zero, so later opens keep the first recorded
                    // value.
                    if (PlaybackStats.firstFrameMs == 0) {
                        PlaybackStats.firstFrameMs = System.currentTimeMillis();
                    }
                    Map trace = new LinkedHashMap<>(ijkLivePlayer.baseInfo());
                    // startupMs is measured from playStartMs; for example, playStartMs 10000 and a
                    // current time of 11250 give 1250.
                    trace.putAll(MapsKt.mapOf(new Pair("decoder", ijkLivePlayer.codecName), new Pair("type", TypefaceLoader.getCodecType(ijkLivePlayer.codecName)), new Pair("width", Integer.valueOf(ijkLivePlayer.videoWidth)), new Pair("height", Integer.valueOf(ijkLivePlayer.videoHeight)), new Pair("startupMs", Long.valueOf(System.currentTimeMillis() - ijkLivePlayer.playStartMs))));
                    TypefaceLoader.logCapabilities("FIRST_FRAME", trace);
                    ijkLivePlayer.applyVideoScale();
                    // stallReported makes this tuning run at most once until something resets the
                    // flag, and never for the ZAP profile. Any failure inside is swallowed, so the
                    // buffering and first-frame callbacks below still run.
                    if (!ijkLivePlayer.stallReported && ijkLivePlayer.profile != BufferProfile.ZAP) {
                        ijkLivePlayer.stallReported = true;
                        IjkMediaPlayer ijkMediaPlayer2 = ijkLivePlayer.player;
                        if (ijkMediaPlayer2 != null) {
                            try {
                                ijkLivePlayer.applyOptions(ijkMediaPlayer2, ijkLivePlayer.hwDecode, true);
                                Map baseInfo = ijkLivePlayer.baseInfo();
                                BufferProfile profile = ijkLivePlayer.profile;
                                boolean highEnd = MediaUtils.isHighEndDevice();
                                // Maximum buffer size in bytes, chosen by profile and device class.
                                int maxBuffer;
                                // The ordinal picks 2 MiB for the first profile, 12 or 16 MiB for
                                // the second and 16 or 20 MiB for the third, taking the larger
                                // value on high-end devices. The value only goes into the log
                                // line.
                                switch (profile.ordinal()) {
                                    case 0:
                                        maxBuffer = 2097152;
                                        break;
                                    case 1:
                                        maxBuffer = highEnd ? 16777216 : 12582912;
                                        break;
                                    case 2:
                                        maxBuffer = highEnd ? 20971520 : 16777216;
                                        break;
                                    default:
                                        throw new NoWhenBranchMatchedException();
                                }
                                Map tuning = new LinkedHashMap<>(baseInfo);
                                tuning.putAll(MapsKt.mapOf(new Pair("maxBuffer", Integer.valueOf(maxBuffer)), new Pair("profile", ijkLivePlayer.profile.label)));
                                String joined = CollectionsKt.joinToString(tuning.entrySet(), " ", "", "", -1, "...", new EntryFormatter(3));
                                Log.i("PFAST_VIDEO", joined.length() != 0 ? "IJK_MID_TUNING ".concat(joined) : "IJK_MID_TUNING");
                            } catch (Exception ignored3) {
                            }
                        }
                    }
                    // The earlier stall task is cancelled, then a task that sets volume to 1.0
                    // after 700 ms is stored in its place. Its generation check makes it do
                    // nothing if another open has started.
                    ijkLivePlayer.cancelStall();
                    DelayedTask runnable = new DelayedTask(i, 1, ijkLivePlayer);
                    ijkLivePlayer.stallTask = runnable;
                    ijkLivePlayer.handler.postDelayed(runnable, 700L);
                    ijkLivePlayer.listener.onBuffering(ijkLivePlayer.generation, false);
                    ijkLivePlayer.listener.onFirstFrame(ijkLivePlayer.generation, ijkLivePlayer.videoWidth, ijkLivePlayer.videoHeight, ijkLivePlayer.streamFormat, ijkLivePlayer.codecName);
                    return;
                }
                return;
            case 2:
                IjkLivePlayer ijkLivePlayer2 = this.player;
                Handler handler = ijkLivePlayer2.handler;
                // During opening, a stall is reported at once with no delay.
                if (ijkLivePlayer2.opening) {
                    ijkLivePlayer2.listener.onBuffering(ijkLivePlayer2.generation, true);
                    return;
                }
                // Once playing, the report is deferred: any earlier delayed task is removed and
                // the stall time is recorded. DelayedTask action 3 then reports buffering only if
                // the stall is still on after 800 ms.
                DelayedTask delayedTask = ijkLivePlayer2.startTask;
                if (delayedTask != null) {
                    handler.removeCallbacks(delayedTask);
                }
                ijkLivePlayer2.startTask = null;
                ijkLivePlayer2.stallSinceMs = System.currentTimeMillis();
                ijkLivePlayer2.prepareDone = true;
                int i2 = ijkLivePlayer2.generation;
                DelayedTask runnable2 = new DelayedTask(i2, 3, ijkLivePlayer2);
                ijkLivePlayer2.startTask = runnable2;
                handler.postDelayed(runnable2, 800L);
                return;
            default:
                IjkLivePlayer ijkLivePlayer3 = this.player;
                if (!ijkLivePlayer3.opening) {
                    long stallSince = ijkLivePlayer3.stallSinceMs;
                    // With no recorded start, stalledMs is Long.MAX_VALUE, which counts as a long
                    // stall.
                    long stalledMs = stallSince > 0 ? System.currentTimeMillis() - stallSince : Long.MAX_VALUE;
                    ijkLivePlayer3.stallSinceMs = 0L;
                    DelayedTask delayedTask2 = ijkLivePlayer3.startTask;
                    if (delayedTask2 != null) {
                        ijkLivePlayer3.handler.removeCallbacks(delayedTask2);
                    }
                    ijkLivePlayer3.startTask = null;
                    // Buffering false is sent when the delayed task already reported the stall
                    // (prepareDone cleared) or the stall lasted 800 ms or more. For example, a
                    // stall from 5000 to 5500 ms with prepareDone still set ends quietly, because
                    // no true was ever sent.
                    if (!ijkLivePlayer3.prepareDone || stalledMs >= 800) {
                        ijkLivePlayer3.prepareDone = false;
                        ijkLivePlayer3.listener.onBuffering(ijkLivePlayer3.generation, false);
                        return;
                    } else {
                        ijkLivePlayer3.prepareDone = false;
                        return;
                    }
                }
                return;
        }
    }
}
