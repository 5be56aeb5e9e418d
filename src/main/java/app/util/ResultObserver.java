package app.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.utils.Logger;

// RxJava observer of a server result; subclasses handle it, this logs what arrives.
public class ResultObserver implements Observer<Object> {
    private static final String TAG = "ResultObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        Logger.debug(TAG, "Result: " + result);
    }

    @Override
    public void onError(Throwable e) {
        Logger.warning(TAG, "Error: " + e);
    }

    @Override
    public void onComplete() {
        Logger.debug(TAG, "Completed");
    }
}
