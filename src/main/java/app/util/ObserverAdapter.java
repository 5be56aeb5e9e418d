package app.util;

import io.reactivex.observers.DisposableObserver;

import app.utils.Logger;

// A disposable RxJava observer whose events a subclass overrides as it needs; errors go to the log.
public class ObserverAdapter<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged, not rethrown; by the RxJava contract no events follow it.
        Logger.warning("ObserverAdapter", String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
