/*
 * Adapts a Flutter MethodChannel.Result to a one-argument function: success passes the result,
 * while error and notImplemented both pass null, so the handler sees a failure as a null result
 * and gets no error code or message.
 */
package app.live;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallbackAdapter implements MethodChannel.Result {
    public final Function1 resultHandler;

    public ResultCallbackAdapter(Function1 resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void notImplemented() {
        this.resultHandler.invoke(null);
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object details) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        this.resultHandler.invoke(null);
    }

    @Override
    public final void success(Object result) {
        this.resultHandler.invoke(result);
    }
}
