/*
 * Bridges a Flutter method channel to a native full-screen player Activity. Flutter calls
 * "isAvailable" and always gets true. It calls "open" with a JSON string or a map, which is turned
 * into JSON text and passed to NativeLivePlayerActivity as the "payload_json" extra. The open
 * call's Result is parked in the static pendingResult instead of being answered, so only one open
 * can be in flight across all plugin instances. The Activity reference follows the plugin's
 * attach, detach and config-change callbacks, so it is null between them.
 */
package app.live;

import android.app.Activity;
import android.content.Intent;

import click.pfast.pfast.NativeLivePlayerActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.text.StringsKt;

import java.util.Map;

import org.json.JSONObject;

public final class NativeLivePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel channel;
    public Activity activity;

    // Resultado pendente da chamada open(); não nulo enquanto o player nativo está aberto.
    public static volatile MethodChannel.Result pendingResult = null;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "click.pfast/native_live");
        // The channel is also published through the static Bridge.messenger, so code that holds
        // Bridge can reach Dart without a plugin reference.
        Bridge.messenger = channel;
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) channel.setMethodCallHandler(null);
        // The field is cleared only if it still holds this instance's channel, so detaching an
        // older engine does not wipe a newer one's messenger.
        if (Bridge.messenger == channel) {
            Bridge.messenger = null;
        }
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() { activity = null; }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() { activity = null; }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if ("isAvailable".equals(method)) {
            result.success(true);
        } else if ("open".equals(method)) {
            abrir(call, result);
        } else {
            result.notImplemented();
        }
    }

    private void abrir(MethodCall call, MethodChannel.Result result) {
        // The Activity is null during config changes or after detach, and a launch needs it as the
        // Intent context.
        if (activity == null) {
            result.error("no_activity", "MainActivity indisponível", null);
            return;
        }
        // While a previous open has not been answered, new opens are refused with "busy" rather
        // than overwriting the parked Result.
        if (pendingResult != null) {
            result.error("busy", "player nativo já aberto", null);
            return;
        }
        Object args = call.arguments;
        String json = null;
        // A String argument is used as-is, a Map is serialized by JSONObject, and any other type
        // leaves json null.
        if (args instanceof String) {
            json = (String) args;
        } else if (args instanceof Map) {
            json = new JSONObject((Map<?, ?>) args).toString();
        }
        // A null value or whitespace-only text (Kotlin isBlank) is rejected before any state
        // changes.
        if (json == null || StringsKt.isBlank(json)) {
            result.error("bad_args", "payload inválido", null);
            return;
        }
        // The Result is stored before the Activity starts, so the busy check already applies while
        // the launch is in progress. No reply is sent here.
        pendingResult = result;
        Intent intent = new Intent(activity, NativeLivePlayerActivity.class);
        intent.putExtra("payload_json", json);
        activity.startActivity(intent);
    }
}
