/*
 * Runnable that applies results to the live player activity. Mode 0 replaces the channel list from
 * a list of maps and keeps the channel whose id equals the format argument selected. It then
 * clamps the index, refreshes the adapter and HUD, and loads a channel. Any other mode treats the
 * payload as a new stream format, stores it and closes the overlays.
 */
package app.live;

import android.widget.BaseAdapter;

import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Map;

public final class LiveStateUpdater implements Runnable {
    public final int mode;
    public final NativeLivePlayerActivity activity;
    public final Object payload;
    public final String format;

    /**
     * In mode 0 the format argument carries a channel id to reselect, not a stream format.
     */
    public LiveStateUpdater(NativeLivePlayerActivity activity, Object payload, String format, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.format = format;
    }

    @Override
    public final void run() {
        String format = this.format;
        Object payload = this.payload;
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // Cleared before parsing, so it ends up false even when the payload yields no
                // channels.
                activity.channelsViaBridge = false;
                ArrayList rows = NativeLivePlayerActivity.asMapList(payload);
                // A null or empty payload leaves channels, indexes and the adapter untouched, but
                // loadChannel(false) below still runs.
                if (rows != null && !rows.isEmpty()) {
                    ArrayList parsed = new ArrayList<>();
                    int size = rows.size();
                    int i = 0;
                    while (i < size) {
                        Object row = rows.get(i);
                        i++;
                        // Rows that channelFromMap turns into null are dropped, so channels may
                        // end up empty even when rows was not.
                        Channel channel = NativeLivePlayerActivity.channelFromMap((Map) row);
                        if (channel != null) {
                            parsed.add(channel);
                        }
                    }
                    ArrayList loaded = new ArrayList<>(parsed);
                    activity.channels = loaded;
                    // Keep the previously playing channel selected when it is still in the list.
                    if (format != null) {
                        int found = -1;
                        int loadedSize = loaded.size();
                        // The first match wins; if nothing matches, channelIndex keeps its old
                        // value.
                        for (int k = 0; k < loadedSize; k++) {
                            if (((Channel) loaded.get(k)).id.equals(format)) {
                                found = k;
                                break;
                            }
                        }
                        if (found >= 0) {
                            activity.channelIndex = found;
                        }
                    }
                    if (!activity.channels.isEmpty()) {
                        // Caps the index at the last position: index 7 with 5 channels becomes 4.
                        // Negative values are not raised, and an empty list skips this step.
                        activity.channelIndex = RangesKt.coerceAtMost(activity.channelIndex, CollectionsKt.getLastIndex(activity.channels));
                    }
                    activity.channelFocusIndex = activity.channelIndex;
                    BaseAdapter channelAdapter = activity.channelAdapter;
                    if (channelAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
                        throw null;
                    }
                    channelAdapter.notifyDataSetChanged();
                    activity.updateHudInfo();
                }
                activity.loadChannel(false);
                break;
            }
            default:
                // A non-null payload overrides the argument: exactly "m3u8" selects m3u8, and any
                // other text, such as "hls", selects ts. A null payload keeps the format argument
                // as given.
                if (payload != null) {
                    String s = payload.toString();
                    if (s != null) {
                        format = "m3u8";
                        if (!s.equals("m3u8")) {
                            format = "ts";
                        }
                    }
                }
                activity.format = format;
                activity.updateOptionLabels();
                // Panels close before the stream is reloaded in the new format.
                activity.hidePanels();
                activity.hideError();
                activity.showHud(false);
                break;
        }
    }
}
