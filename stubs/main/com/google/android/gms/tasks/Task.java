// Stand-in for Google Play services' Task (the Firebase stand-ins' results), under the member names
// the game's code calls: c = add a completion listener, p = succeeded, m = result, l = exception.
// Listeners run on the main thread, as the real library delivers them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> c(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean p() {
        return exception == null;
    }

    public T m() {
        return result;
    }

    public Exception l() {
        return exception;
    }
}
