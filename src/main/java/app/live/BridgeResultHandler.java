/*
 * Adapts a bridge reply to the Function1 that Bridge.invoke expects and passes the raw reply,
 * unchanged and possibly null, to a LiveUiRefresher on the activity's UI thread.
 */
package app.live;

import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Async callback that moves the result onto the UI thread. Mode 0 here maps to refresher mode 1,
 * the quality pills. Any other mode maps to refresher mode 0, the EPG.
 */
public final class BridgeResultHandler implements Function1 {
    public final NativeLivePlayerActivity activity;
    public final int mode;

    public BridgeResultHandler(NativeLivePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        NativeLivePlayerActivity activity = this.activity;
        // The reply is not inspected here; LiveUiRefresher receives it as is, together with the
        // refresher mode.
        switch (this.mode) {
            case 0:
                activity.runOnUiThread(new LiveUiRefresher(activity, arg, 1));
                break;
            default:
                activity.runOnUiThread(new LiveUiRefresher(activity, arg, 0));
                break;
        }
        return unit;
    }
}
