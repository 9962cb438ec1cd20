/*
 * Turns a tap on a list row into navigation. Mode 0 loads the tapped category by position. Other
 * modes make the tapped row the current channel and start it with loadChannel(true). position is
 * used directly as an index into the activity's lists, so the adapter must list the same items in
 * the same order.
 */
package app.live;

import android.view.View;
import android.widget.AdapterView;

import click.pfast.pfast.NativeLivePlayerActivity;

/**
 * Item click handler. Mode 0 opens the clicked category; any other mode plays the clicked channel.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final NativeLivePlayerActivity activity;
    public final int mode;

    public ListItemClickListener(NativeLivePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.loadCategory(position);
                break;
            default:
                // The focus index is stored even when the channel list is empty; playback changes
                // only when channels exist.
                activity.channelFocusIndex = position;
                if (!activity.channels.isEmpty()) {
                    // Panels close and the chosen channel and pending id are cleared before the
                    // clicked index becomes current and starts playing.
                    activity.hidePanels();
                    int index = activity.channelFocusIndex;
                    // Both are reset so that only channelIndex names the new choice when
                    // loadChannel runs.
                    activity.selectedChannel = null;
                    activity.pendingChannelId = null;
                    activity.channelIndex = index;
                    // Written again with the same value, so the focus row and the playing row are
                    // equal after the click.
                    activity.channelFocusIndex = index;
                    activity.loadChannel(true);
                    activity.showHud(false);
                }
                break;
        }
    }
}
