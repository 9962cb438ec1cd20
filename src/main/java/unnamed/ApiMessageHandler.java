/*
 * Handles a message from the wakelock channel by calling HostApi. It replies with a list holding
 * the single result, or with the error list from createExceptionInfo.
 */
package unnamed;

import api.HostApi;

import app.media.TypefaceLoader;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/** Serves one call of the wakelock API: kind 0 toggle, kind 1 isEnabled. */
public final class ApiMessageHandler implements BasicMessageChannel.MessageHandler<Object> {
    private final HostApi api;
    private final int kind;

    public ApiMessageHandler(HostApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> wrapped;
        try {
            if (kind == 0) {
                // The arguments arrive as a list, and the ToggleMessage is its first element.
                api.toggle((ToggleMessage) ((List<?>) message).get(0));
                wrapped = Collections.singletonList(null);
            } else {
                wrapped = Collections.singletonList(api.isEnabled());
            }
        } catch (Throwable e) {
            wrapped = (List) TypefaceLoader.createExceptionInfo(e);
        }
        reply.reply(wrapped);
    }
}
