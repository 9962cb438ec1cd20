// Stand-in for the Flutter embedding (io.flutter.plugin.common.MessageCodec): not Flutter's code.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
