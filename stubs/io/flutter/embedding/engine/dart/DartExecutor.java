// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor): not Flutter's
// code. There is no Dart VM here: the executor is the platform end of an in-process message link
// whose other end, getDartEnd(), plays the Dart side. Messages and replies are delivered on the
// main thread, as the engine delivers them, and each reply may be sent once.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DartExecutor implements BinaryMessenger {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final End dartEnd = new End(dartHandlers, platformHandlers);
    private final End platformEnd = new End(platformHandlers, dartHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart side's end of the link: what it sends reaches the platform's handlers. */
    public BinaryMessenger getDartEnd() {
        return dartEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platformEnd.send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platformEnd.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformEnd.setMessageHandler(channel, handler);
    }

    private final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> own;
        private final Map<String, BinaryMessageHandler> peer;

        End(Map<String, BinaryMessageHandler> own, Map<String, BinaryMessageHandler> peer) {
            this.own = own;
            this.peer = peer;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            mainHandler.post(() -> {
                BinaryMessageHandler handler = peer.get(channel);
                AtomicBoolean done = new AtomicBoolean();
                BinaryReply reply = answer -> {
                    if (done.getAndSet(true)) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    if (callback != null) {
                        mainHandler.post(() -> callback.reply(answer == null ? null : answer.rewind()));
                    }
                };
                if (handler == null) {
                    reply.reply(null);
                } else {
                    // An exception from the handler escapes this posted task here and the sender
                    // gets no reply, whereas the real messenger logs the exception and sends an
                    // empty reply.
                    handler.onMessage(message, reply);
                }
            });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }
}
