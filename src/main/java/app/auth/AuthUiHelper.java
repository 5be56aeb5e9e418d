package app.auth;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.utils.Logger;

public abstract class AuthUiHelper {
    private static final String TAG = "AuthUiHelper";

    /**
     * Runs an auth step's finish hook on the UI thread once the activity can show UI: at once when
     * it is started, or when it starts. A destroyed activity never will, so the hook runs then too
     * and the step still ends.
     */
    public static void runGuarded(Activity activity, String token, boolean isAlreadyLoggedIn, Runnable finishHook) {
        // Only whether a token exists is logged, never the token itself.
        Logger.log(TAG, "Auth step done, " + (isAlreadyLoggedIn ? "refresh" : "login") + (token == null ? " without" : " with") + " a token");
        activity.runOnUiThread(() -> {
            // An activity that is not a LifecycleOwner counts as resumed, so the hook runs at
            // once.
            Lifecycle lifecycle = activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null;
            Lifecycle.State state = lifecycle == null ? Lifecycle.State.RESUMED : lifecycle.getCurrentState();
            // A destroyed activity never reaches STARTED again. Running the hook now keeps the
            // step from hanging.
            if (state.isAtLeast(Lifecycle.State.STARTED) || state == Lifecycle.State.DESTROYED) {
                finishHook.run();
                return;
            }
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_DESTROY) {
                        // The observer is removed before the hook runs, so the hook runs only
                        // once.
                        lifecycle.removeObserver(this);
                        finishHook.run();
                    }
                }
            });
        });
    }
}
