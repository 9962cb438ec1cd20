/*
 * Single entry point for calls from native code to Dart. The channel is held in a volatile static,
 * so every thread sees the latest assignment. invoke reads it once into a local, so a concurrent
 * clear between the null check and the post cannot hand null to MethodCallTask.
 */
package app.live;

import android.os.Handler;
import android.os.Looper;

import app.channel.MethodCallTask;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;

import java.util.Map;

public abstract class Bridge {
    public static volatile MethodChannel messenger;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With no messenger set, onResult receives null at once on the calling thread. Otherwise the
     * call is posted to the main thread.
     */
    public static void invoke(String method, Map arguments, Function1 onResult) {
        MethodChannel channel = messenger;
        if (channel == null) {
            onResult.invoke(null);
        } else {
            mainHandler.post(new MethodCallTask(channel, method, arguments, onResult));
        }
    }
}
