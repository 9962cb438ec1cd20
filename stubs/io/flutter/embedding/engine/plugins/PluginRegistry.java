// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.PluginRegistry): not Flutter's code.
package io.flutter.embedding.engine.plugins;

/**
 * Lacks the real registry's set-taking add and remove.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
