package app.util;

import app.utils.Logger;

// RxJava observer of a server result; subclasses handle it, this logs what arrives (errors as ObserverAdapter does).
public class ResultObserver extends ObserverAdapter<Object> {

    @Override
    public void onNext(Object result) {
        // Logged through the result's toString.
        Logger.debug("ResultObserver", "Result: " + result);
    }
}
