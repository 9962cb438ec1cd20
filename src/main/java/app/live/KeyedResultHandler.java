/*
 * Brings a bridge reply back to the activity together with a value fixed when the request was
 * made, such as the requested stream format or the channel concerned. On the UI thread, the reply
 * and that payload go to LiveStateUpdater for modes 0 and 1, and to ChannelUiTask with action 6
 * for any other mode.
 */
package app.live;

import app.tasks.ChannelUiTask;
import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Async result callback that moves the result onto the UI thread. The payload must be a String for
 * modes 0 and 1 and a Channel otherwise; any other type fails with ClassCastException. It
 * always returns Unit.
 */
public final class KeyedResultHandler implements Function1 {
    public final NativeLivePlayerActivity activity;
    public final Object payload;
    public final int mode;

    public KeyedResultHandler(NativeLivePlayerActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 differ only in the mode passed on; OptionClickListener uses mode 1
                // for its setStreamFormat requests.
                activity.runOnUiThread(new LiveStateUpdater(activity, arg, (String) payload, 0));
                break;
            case 1:
                activity.runOnUiThread(new LiveStateUpdater(activity, arg, (String) payload, 1));
                break;
            default:
                activity.runOnUiThread(new ChannelUiTask(activity, arg, (Channel) payload, 6));
                break;
        }
        return unit;
    }
}
