/*
 * Test helper that plays the Dart side: it starts MainActivity under Robolectric and sends or
 * receives method-channel calls over the Dart end of the engine's executor. call invokes a method
 * and then idles the main looper, so replies queued there arrive before it returns. listen
 * installs a handler that records platform-to-Dart calls and answers them. Answer collects
 * whichever of the three result callbacks fires.
 */
package click.pfast.pfast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Robolectric;

/** Plays the Dart side of the app through the stand-in's Dart end, after MainActivity starts. */
public final class DartSide {
    public final MainActivity activity;
    public final BinaryMessenger end;

    public DartSide(MainActivity activity) {
        this.activity = activity;
        this.end = activity.getFlutterEngine().getDartExecutor().getDartEnd();
    }

    public static DartSide start() {
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Invokes a method as Dart does; the answer fills in when the platform replies. */
    public Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        new MethodChannel(end, channel).invokeMethod(method, arguments, answer);
        // Idling runs queued main-thread work, so a reply posted to the main looper fills the
        // answer before call returns.
        idle();
        return answer;
    }

    /** Creates a platform view of the given type as the Dart side does. */
    public Answer createView(String viewType, int id, Object params) {
        // The map carries the keys the platform views channel reads for "create": id, viewType and
        // params.
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("viewType", viewType);
        args.put("params", params);
        return call("flutter/platform_views", "create", args);
    }

    /** Records the calls the platform makes to Dart on a channel, answering each with responder's value. */
    public List<MethodCall> listen(String channel, Function<MethodCall, Object> responder) {
        List<MethodCall> calls = new ArrayList<>();
        new MethodChannel(end, channel).setMethodCallHandler((call, result) -> {
            calls.add(call);
            // With a null responder, every call is answered with a success of null.
            result.success(responder == null ? null : responder.apply(call));
        });
        return calls;
    }

    public static final class Answer implements MethodChannel.Result {
        /**
         * Counts every callback of any kind, so a test can detect a double reply.
         */
        public int replies;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            replies++;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            replies++;
            errorCode = code;
            // On error, the details go into value and the message is dropped.
            value = details;
        }

        @Override
        public void notImplemented() {
            replies++;
            notImplemented = true;
        }
    }
}
