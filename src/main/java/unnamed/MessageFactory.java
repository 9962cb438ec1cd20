package unnamed;

import functions.BooleanSupplier;

import support.SupportValue;

public final class MessageFactory implements BooleanSupplier {
    public final int kind;

    public MessageFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new SharedInstance(0);
            case 1:
                return new SupportValue(1);
            case 2:
                return new SharedInstance(1);
            case 3:
                return new SharedInstance(2);
            default:
                return new SharedInstance(2);
        }
    }
}
