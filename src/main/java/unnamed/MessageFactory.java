/*
 * Creates a new SharedInstance on each call, chosen by kind: 0 gives SharedInstance(0), 2 gives
 * SharedInstance(1), and any other kind, 1 included, gives SharedInstance(2).
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class MessageFactory implements Function0 {
    public final int kind;

    public MessageFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new SharedInstance(0);
            case 2:
                return new SharedInstance(1);
            case 3:
                return new SharedInstance(2);
            default:
                return new SharedInstance(2);
        }
    }
}
