/*
 * Kotlin function object that, when invoked, hands an ActivityTask with mode 7 to the activity's
 * runOnUiThread and returns Unit; onReady just calls invoke, so both paths schedule the same task.
 */
package app.live;

import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LiveStartCallback implements Function0 {
    public final NativeLivePlayerActivity activity;

    public LiveStartCallback(NativeLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        NativeLivePlayerActivity activity = this.activity;
        activity.runOnUiThread(new ActivityTask(activity, 7));
        return Unit.INSTANCE;
    }

    /** What the activity calls when the host already runs the requested engine. */
    public final void onReady() {
        invoke();
    }
}
