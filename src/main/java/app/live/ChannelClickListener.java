package app.live;

import android.view.View;
import android.widget.AdapterView;

import click.pfast.pfast.NativeLivePlayerActivity;

/**
 * Item click handler. Mode 0 opens the clicked category; any other mode plays the clicked channel.
 */
public final class ChannelClickListener implements AdapterView.OnItemClickListener {
    public final NativeLivePlayerActivity activity;
    public final int mode;

    public ChannelClickListener(NativeLivePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.openCategory(position);
                break;
            default:
                // The focus index is stored even when the channel list is empty; playback changes
                // only when channels exist.
                activity.channelFocusIndex = position;
                if (!activity.channels.isEmpty()) {
                    // Playback is stopped and the playing channel and URL are cleared before the
                    // clicked index becomes current and starts playing.
                    activity.stopPlayback();
                    int index = activity.channelFocusIndex;
                    activity.playingChannel = null;
                    activity.playingUrl = null;
                    activity.currentChannelIndex = index;
                    activity.channelFocusIndex = index;
                    activity.playSelectedChannel(true);
                    activity.showHud(false);
                }
                break;
        }
    }
}
