// Stand-in for Google Play services: a result that is delivered on the main thread unless cancelled first.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;
    private boolean cancelled;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onResult(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
