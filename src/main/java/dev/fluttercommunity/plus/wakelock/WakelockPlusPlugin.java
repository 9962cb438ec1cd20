/*
 * A Flutter plugin answering the wakelock host API. onAttachedToEngine registers this object as
 * the handler on the engine's messenger, and detaching registers null. The activity field follows
 * the activity lifecycle callbacks, and toggle and isEnabled work on that activity's
 * FLAG_KEEP_SCREEN_ON window flag.
 */
package dev.fluttercommunity.plus.wakelock;

import android.app.Activity;
import android.view.WindowManager;

import api.HostApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;
import unnamed.WakelockPlusApiSetup;

/** Keeps the current activity's screen on while Dart asks for it. */
public final class WakelockPlusPlugin implements FlutterPlugin, ActivityAware, HostApi {
    /**
     * Null before an activity attaches, and between a config-change detach and the reattach.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, binding.getBinaryMessenger(), null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    private Activity requireActivity() {
        if (activity == null) {
            // A call with no activity throws, and ApiMessageHandler turns the exception into an
            // error reply.
            throw new IllegalStateException("wakelock requires a foreground activity");
        }
        return activity;
    }

    @Override
    public void toggle(ToggleMessage msg) {
        // A null enable counts as false and clears the flag.
        if (Boolean.TRUE.equals(msg.enable)) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public IsEnabledMessage isEnabled() {
        int flags = requireActivity().getWindow().getAttributes().flags;
        // Reads the live window flags, so the answer also reflects the flag when other code set
        // it.
        return new IsEnabledMessage((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
