package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the pub plug-ins with the engine, as the Flutter tool generates it. The app's own
 * plug-ins are added by MainActivity.configureFlutterEngine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
