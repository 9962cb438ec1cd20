/*
 * Applies a toggleFavorite reply on the UI thread. It updates activity.favoriteIds first, then the
 * icon, option labels and channel list, so all of them show the new state.
 */
package app.tasks;

import app.live.Channel;
import click.pfast.pfast.NativeLivePlayerActivity;

/**
 * UI-thread step for the toggleFavorite reply. A Boolean reply is the channel's new favourite state;
 * any other reply (null when Dart is absent or failed) flips the local state, as the user asked.
 */
public final class ChannelUiTask implements Runnable {
    public final NativeLivePlayerActivity activity;
    public final Object reply;
    public final Channel channel;

    public ChannelUiTask(NativeLivePlayerActivity activity, Object reply, Channel channel, int kind) {
        this.activity = activity;
        this.reply = reply;
        this.channel = channel;
    }

    @Override
    public void run() {
        String id = channel.id;
        // A null reply for an id that is not yet a favourite gives on = true and adds it. A
        // Boolean.FALSE reply removes the id whatever the local state.
        boolean on = reply instanceof Boolean ? (Boolean) reply : !activity.favoriteIds.contains(id);
        if (on) {
            activity.favoriteIds.add(id);
        } else {
            activity.favoriteIds.remove(id);
        }
        activity.updateFavoriteIcon();
        activity.updateOptionLabels();
        activity.channelAdapter.notifyDataSetChanged();
    }
}
