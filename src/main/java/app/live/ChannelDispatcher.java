package app.live;

import android.os.Handler;
import android.os.Looper;

import app.channel.MethodCallTask;

import java.util.Map;

public abstract class ChannelDispatcher {
    public static volatile n2.h_2 messenger;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With no messenger set, onResult receives null at once on the calling thread. Otherwise the
     * call is posted to the main thread.
     */
    public static void invokeMethod(String method, Map arguments, H2.l_2 onResult) {
        n2.h_2 channel = messenger;
        if (channel == null) {
            onResult.a(null);
        } else {
            mainHandler.post(new MethodCallTask(channel, method, arguments, onResult));
        }
    }
}
