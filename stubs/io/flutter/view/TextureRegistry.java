// Stand-in for the Flutter embedding (io.flutter.view.TextureRegistry): not Flutter's code; only the
// SurfaceProducer members the project's app/texture files use.
package io.flutter.view;

public interface TextureRegistry {
    interface SurfaceProducer {
        /** Whether the producer applies the video's crop and rotation itself. */
        boolean handlesCropAndRotation();

        void release();

        interface Callback {
            default void onSurfaceAvailable() {}

            default void onSurfaceCleanup() {}
        }
    }
}
