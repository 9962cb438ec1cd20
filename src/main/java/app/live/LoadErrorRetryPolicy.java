/*
 * Retry policy for media loads that stops at once on HTTP 401, 403 and 404 and otherwise uses the
 * default policy's delays. The mode field picks a switch branch, but both branches run the same
 * test, so the result does not depend on mode. super(29) sets the base policy's minimum retry
 * count for loadables.
 */
package app.live;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class LoadErrorRetryPolicy extends DefaultLoadErrorHandlingPolicy {
    public final int mode;

    public LoadErrorRetryPolicy(int i) {
        super(29);
        this.mode = i;
    }

    @Override
    public final long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo errorInfo) {
        int responseCode;
        // HTTP 401, 403 and 404 responses are not retried
        switch (this.mode) {
            case 0:
                IOException iOException = errorInfo.exception;
                Intrinsics.checkNotNullExpressionValue(iOException, "exception");
                // Only an InvalidResponseCodeException carries a response code. Every other IOException gets the
                // base policy's delay.
                if ((iOException instanceof HttpDataSource.InvalidResponseCodeException) && ((responseCode = ((HttpDataSource.InvalidResponseCodeException) iOException).responseCode) == 401 || responseCode == 403 || responseCode == 404)) {
                    // This value is C.TIME_UNSET, which tells the loader the error is fatal and
                    // must not be retried.
                    return -9223372036854775807L;
                }
                return super.getRetryDelayMsFor(errorInfo);
            default:
                IOException iOException2 = errorInfo.exception;
                Intrinsics.checkNotNullExpressionValue(iOException2, "exception");
                // Same response code test as case 0. Note that responseCode is assigned inside the
                // condition, so it is only read after the instanceof check succeeds.
                if ((iOException2 instanceof HttpDataSource.InvalidResponseCodeException) && ((responseCode = ((HttpDataSource.InvalidResponseCodeException) iOException2).responseCode) == 401 || responseCode == 403 || responseCode == 404)) {
                    return -9223372036854775807L;
                }
                return super.getRetryDelayMsFor(errorInfo);
        }
    }
}
