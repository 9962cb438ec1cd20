// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformViewRegistry): not Flutter's code.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
