/*
 * Carries one bridge call from the thread that queued it onto the main thread. Bridge.invoke
 * builds the task with the channel it read at that moment and posts it. run then hands the method,
 * arguments and onResult to invokeMethod through a ResultCallbackAdapter.
 */
package app.channel;

import app.live.ResultCallbackAdapter;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import kotlin.jvm.functions.Function1;

/** Runs on the main thread: sends one bridge call to Dart; every outcome reaches onResult (null on error). */
public final class MethodCallTask implements Runnable {
    public final MethodChannel channel;
    public final String method;
    public final Map arguments;
    public final Function1 onResult;

    public MethodCallTask(MethodChannel channel, String method, Map arguments, Function1 onResult) {
        this.channel = channel;
        this.method = method;
        this.arguments = arguments;
        this.onResult = onResult;
    }

    @Override
    public void run() {
        channel.invokeMethod(method, arguments, new ResultCallbackAdapter(onResult));
    }
}
