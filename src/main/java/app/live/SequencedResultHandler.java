/*
 * A Kotlin callback that may receive its result off the main thread. It posts a LiveUpdateTask to
 * the activity's UI thread, carrying the stored resultCode, the activity and the result as
 * payload.
 */
package app.live;

import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Forwards every result to the UI thread as a LiveUpdateTask carrying resultCode. Action 0 builds
 * the task with mode 1, and any other action uses mode 0.
 */
public final class SequencedResultHandler implements Function1 {
    public final int action;
    public final NativeLivePlayerActivity activity;
    public final int resultCode;

    /**
     * Mind the argument order: i is the resultCode and i2 the action, the reverse of the field
     * order.
     */
    public SequencedResultHandler(NativeLivePlayerActivity nativeLivePlayerActivity, int i, int i2) {
        this.action = i2;
        this.activity = nativeLivePlayerActivity;
        this.resultCode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                int i = NativeLivePlayerActivity.zeroValue;
                NativeLivePlayerActivity nativeLivePlayerActivity = this.activity;
                // runOnUiThread runs the task at once when already on the UI thread, and otherwise
                // queues it.
                nativeLivePlayerActivity.runOnUiThread(new LiveUpdateTask(this.resultCode, nativeLivePlayerActivity, obj, 1));
                break;
            default:
                int i2 = NativeLivePlayerActivity.zeroValue;
                NativeLivePlayerActivity nativeLivePlayerActivity2 = this.activity;
                nativeLivePlayerActivity2.runOnUiThread(new LiveUpdateTask(this.resultCode, nativeLivePlayerActivity2, obj, 0));
                break;
        }
        // Function1 must return a value, and Unit.INSTANCE stands for none.
        return Unit.INSTANCE;
    }
}
