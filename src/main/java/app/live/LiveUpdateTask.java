/*
 * Runnable that applies a lookup result to the live player activity, discarding it when the
 * activity's counter no longer equals the id this task captured. Mode 0 checks requestSeq and
 * plays the returned stream URLs through the playback host's engine, or hides the spinner and
 * shows an error when none are usable. Any other mode checks categoryRequestSeq and swaps in a
 * loaded category's channels, shows the channel panel and starts the first channel.
 */
package app.live;

import android.view.View;
import android.widget.BaseAdapter;

import app.player2.PlayerEngine;
import app.playback.LivePlaybackHost;
import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LiveUpdateTask implements Runnable {
    public final int mode;
    public final int requestId;
    public final NativeLivePlayerActivity activity;
    public final Object payload;

    /**
     * requestId is the sequence number captured for the request; mode picks which activity counter
     * it is compared with.
     */
    public LiveUpdateTask(int requestId, NativeLivePlayerActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                NativeLivePlayerActivity activity = this.activity;
                int current = activity.requestSeq;
                int requestId = this.requestId;
                // Results of a superseded request are ignored.
                if (requestId == current) {
                    Object payload = this.payload;
                    ArrayList urls;
                    // Only a List payload is accepted; any other type, such as a single String,
                    // reaches the error branch just like null.
                    if (payload == null || !(payload instanceof List)) {
                        urls = null;
                    } else {
                        urls = new ArrayList<>();
                        for (Object item : (Iterable) payload) {
                            String s;
                            // Null items and items whose text is empty are dropped, so ["a", "",
                            // null] gives [a].
                            if (item == null || (s = item.toString()) == null || s.length() <= 0) {
                                s = null;
                            }
                            if (s != null) {
                                urls.add(s);
                            }
                        }
                    }
                    // An empty result, e.g. from a payload of only empty strings, is treated the
                    // same as no result.
                    if (urls != null && !urls.isEmpty()) {
                        activity.resolvedUrls = urls;
                        LivePlaybackHost playbackHost = activity.playbackHost;
                        if (playbackHost == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playbackHost");
                            throw null;
                        }
                        Object headers = activity.headers;
                        // Without an attached engine this throws IllegalStateException instead of
                        // playing, and resolvedUrls has already been replaced by then.
                        PlayerEngine engine = (PlayerEngine) playbackHost.engine;
                        if (engine == null) {
                            throw new IllegalStateException("LivePlaybackHost: engine not attached");
                        }
                        // The headers field is cast to Map unchecked, and a null headers value is
                        // passed through as null.
                        engine.play(urls, (Map) headers, requestId);
                    } else {
                        // The failure path clears the loading flag and the spinner (8 is
                        // View.GONE) and forgets the pending channel before the error is shown.
                        activity.loadingFlag = false;
                        View view = activity.loading;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loading");
                            throw null;
                        }
                        view.setVisibility(8);
                        activity.pendingChannelId = null;
                        activity.showError("URL indisponível");
                    }
                }
                break;
            }
            default: {
                NativeLivePlayerActivity activity = this.activity;
                int current = activity.categoryRequestSeq;
                if (this.requestId == current) {
                    // The category spinner is hidden for any current response, whether or not it
                    // is empty.
                    View categoryLoading = activity.categoryLoading;
                    if (categoryLoading == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryLoading");
                        throw null;
                    }
                    categoryLoading.setVisibility(8);
                    ArrayList rows = NativeLivePlayerActivity.asMapList(this.payload);
                    // A null or empty row list shows the empty-category error and leaves the
                    // current channel list in place.
                    if (rows != null && !rows.isEmpty()) {
                        ArrayList parsed = new ArrayList<>();
                        int size = rows.size();
                        int i = 0;
                        while (i < size) {
                            Object row = rows.get(i);
                            i++;
                            Channel channel = NativeLivePlayerActivity.channelFromMap((Map) row);
                            if (channel != null) {
                                parsed.add(channel);
                            }
                        }
                        // Rows that channelFromMap rejects are dropped; if all are rejected,
                        // channels becomes empty and loadChannel(true) still runs.
                        activity.channels = new ArrayList<>(parsed);
                        activity.channelIndex = 0;
                        activity.channelFocusIndex = 0;
                        activity.selectedChannel = null;
                        activity.pendingChannelId = null;
                        BaseAdapter channelAdapter = activity.channelAdapter;
                        if (channelAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
                            throw null;
                        }
                        channelAdapter.notifyDataSetChanged();
                        // Focus moves to the channel panel: the left panels show, the category
                        // list hides and the channel list shows.
                        activity.focusPanel = FocusPanel.CHANNELS;
                        View leftPanels = activity.leftPanels;
                        if (leftPanels == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("leftPanels");
                            throw null;
                        }
                        leftPanels.setVisibility(0);
                        View panelCategories = activity.panelCategories;
                        if (panelCategories == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("panelCategories");
                            throw null;
                        }
                        panelCategories.setVisibility(8);
                        View panelChannels = activity.panelChannels;
                        if (panelChannels == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("panelChannels");
                            throw null;
                        }
                        panelChannels.setVisibility(0);
                        activity.updatePanelTitles();
                        activity.selectedChannel = null;
                        activity.pendingChannelId = null;
                        activity.channelIndex = 0;
                        activity.channelFocusIndex = 0;
                        activity.loadChannel(true);
                        View channelList = activity.channelList;
                        if (channelList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelList");
                            throw null;
                        }
                        // View.post queues ActivityTask mode 5 on the UI thread, so it runs after
                        // this method returns rather than inline.
                        channelList.post(new ActivityTask(activity, 5));
                    } else {
                        activity.showError("Categoria vazia");
                    }
                }
                break;
            }
        }
    }
}
