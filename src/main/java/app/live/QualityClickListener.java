/*
 * Click listener for one quality pill that holds the activity and the variant the pill stands for,
 * and on click passes that variant to selectChannel.
 */
package app.live;

import android.view.View;

import click.pfast.pfast.NativeLivePlayerActivity;

public final class QualityClickListener implements View.OnClickListener {
    public final NativeLivePlayerActivity activity;
    public final Channel channel;

    public QualityClickListener(NativeLivePlayerActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectChannel(this.channel);
    }
}
