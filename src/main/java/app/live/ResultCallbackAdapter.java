package app.live;

/**
 * Collapses all outcomes into one handler. A result value passes through, while both the error
 * path and the no-value path deliver null.
 */
public final class ResultCallbackAdapter implements n2.n_2 {
    public final H2.l_2 resultHandler;

    public ResultCallbackAdapter(H2.l_2 resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void a() {
        this.resultHandler.a(null);
    }

    @Override
    public final void b(String errorCode, String errorMessage, Object details) {
        I2.h_2.e(errorCode, "errorCode");
        this.resultHandler.a(null);
    }

    @Override
    public final void c(Object obj) {
        this.resultHandler.a(obj);
    }
}
