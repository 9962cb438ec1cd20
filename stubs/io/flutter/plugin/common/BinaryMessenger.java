// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger): not Flutter's code.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** One end of the message link between Dart and the platform. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /**
     * Ignores the queue, while the real default throws for a non-null one.
     */
    default void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        setMessageHandler(channel, handler);
    }

    interface TaskQueue {}

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
