/*
 * Extends StandardMessageCodec with two custom types, so that ToggleMessage and IsEnabledMessage
 * cross the channel; the casts in ApiMessageHandler rely on this decoding.
 */
package unnamed;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** The wakelock API's codec: the two messages travel as field lists under their own type bytes. */
public final class SharedInstance extends StandardMessageCodec {
    public final int kind;

    public SharedInstance(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            // 129 and 130 lie above the standard codec's own type codes and must match the codec
            // on the Dart side.
            case (byte) 129:
                return ToggleMessage.fromList((List<Object>) readValue(buffer));
            case (byte) 130:
                return IsEnabledMessage.fromList((List<Object>) readValue(buffer));
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof ToggleMessage) {
            stream.write(129);
            // The type byte is written first, then the field list with the normal encoding;
            // reading mirrors this order.
            writeValue(stream, ((ToggleMessage) value).toList());
        } else if (value instanceof IsEnabledMessage) {
            stream.write(130);
            writeValue(stream, ((IsEnabledMessage) value).toList());
        } else {
            super.writeValue(stream, value);
        }
    }
}
