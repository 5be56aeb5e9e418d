/*
 * Observes the friends-data update stream. On completion it reports success with a null payload
 * and posts FACEBOOK_FRIENDS_DATA_UPDATED; on error it passes the failure to ErrorHandler and
 * records it in Crashlytics.
 */
package app.network;

import app.network.AuthManager.AuthCallback;
import app.util.EventBus;
import app.util.EventType;
import app.util.ResultObserver;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class FacebookFriendsObserver extends ResultObserver {
    private final AuthCallback callback;
    private final Context context;

    FacebookFriendsObserver(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (callback != null) {
            callback.onSuccess(null);
        }

        // Posted even when no callback was given.
        EventBus.post(EventType.FACEBOOK_FRIENDS_DATA_UPDATED);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ErrorHandler.handleFailure(context, e, callback);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
