/*
 * Accepts and discards any bridge reply, including null, and returns Unit, so callers need no
 * reply logic.
 */
package app.live;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Bridge reply handler for calls whose answer is not used (setLiveEngine, savePosition). */
public final class NoopResultHandler implements Function1 {
    public NoopResultHandler(int kind) {
    }

    @Override
    public Object invoke(Object reply) {
        return Unit.INSTANCE;
    }
}
