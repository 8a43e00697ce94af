/*
 * Base Observer for API calls. Subclasses override onResponse to use each answer, and failures are
 * always logged as errors.
 */
package network.observer;

import org.acra.ACRA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands each answer to {@link #onResponse}; errors are logged.
 */
public class ResponseObserver<T> implements Observer<T> {
    private static final String TAG = "ResponseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResponse(t);
    }

    /**
     * By default this only logs, and only when DEV_LOGGING is on.
     */
    public void onResponse(T t) {
        if (ACRA.DEV_LOGGING) ACRA.log.d(TAG, "onResponse: " + t);
    }

    @Override
    public void onError(Throwable e) {
        ACRA.log.e(TAG, "Request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
