package app.core;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.msi.logocore.helpers.network.MPNetworkService;
import com.msi.logocore.models.DeviceInfo;
import com.msi.logocore.models.user.User;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.network.AuthManager;
import app.network.NetworkClient;
import app.social.FacebookHelper;
import app.util.AppPrefs;
import app.utils.FragmentUtils;
import app.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ApiConfig;

/**
 * The player's session with the game server: a Facebook login (through FacebookHelper, authorized
 * on the next resume) or a guest sign-up (AuthManager). Its listeners are told each change.
 */
public class SessionManager implements FacebookHelper.SessionStateListener, AuthManager.AuthCallback {
    private static final String TAG = "SessionManager";

    public interface Host {
        SessionManager getSessionManager();
    }

    public interface Listener {
        void onSessionStateChanged(SessionManager state);
    }

    private final FragmentActivity activity;
    private final FacebookHelper facebookHelper;
    private final List<Listener> listeners = new ArrayList<>();

    public SessionManager(FragmentActivity activity, FacebookHelper facebookHelper) {
        this.activity = activity;
        this.facebookHelper = facebookHelper;
        // Registered for Facebook session changes for this manager's whole lifetime; nothing here
        // removes it.
        facebookHelper.addSessionListener(this);
    }

    /** Logged in through Facebook, with the server session of that login. */
    public static boolean isLoggedIn() {
        return FacebookHelper.isFacebookLoggedIn();
    }

    /** The server has authorized this player, as a guest or through Facebook. */
    public static boolean isSignedIn() {
        return FragmentUtils.isSignedIn();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSessionStateChanged(this);
        }
    }

    public void login(String source) {
        // This manager receives the auth result, so its listeners hear of it.
        facebookHelper.setAuthListener(this);
        facebookHelper.loginAsync(source);
    }

    /** A new guest account: the current session is deauthorized first. */
    public void signUp(String source) {
        // Logged before the request is made, so the event counts attempts rather than successes.
        Analytics.logLogin(activity, "guest", source);
        // The outcome reaches the listeners through onSuccess or onError.
        AuthManager.getInstance().loginAsGuestWithCallback(activity, this);
    }

    /** Continues on this device: a session starts as a guest unless one exists. */
    public void startSession() {
        // Already signed in: listeners are told at once, with no server call.
        if (isSignedIn()) {
            notifyListeners();
        } else {
            AuthManager.getInstance().loginAsGuestWithCallback(activity, this);
        }
    }

    /** Re-validates the stored token: the server's user refreshes ours; a token it refuses ends the session. */
    public void resume() {
        String token = AppPrefs.getAuthToken();
        // With no stored token there is nothing to check, and listeners are not told.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NetworkClient.getRetrofit().create(MPNetworkService.class)
                .getUser(ApiConfig.appKey, DeviceInfo.getInstance().toJsonString(), token)
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // Handled on the UI thread because it updates the user and the listeners.
                        activity.runOnUiThread(() -> onUserResponse(token, response));
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        // A network failure leaves the session as it is. Only a 401 response ends
                        // it.
                        Logger.warning(TAG, "Session not checked: " + t);
                    }
                });
    }

    private void onUserResponse(String token, Response<User> response) {
        // The token captured when the request was made is compared, so a late reply cannot clear a
        // newer session.
        if (!token.equals(AppPrefs.getAuthToken())) {
            return; // another login replaced this session meanwhile
        }
        // A success without a body is ignored, and other error codes change nothing.
        if (response.isSuccessful() && response.body() != null) {
            User.getInstance().updateFrom(response.body());
            User.getInstance().dispatchUserUpdated();
        } else if (response.code() == 401) {
            Logger.warning(TAG, "Session expired");
            // The stored session is cleared first, so listeners see the signed-out state.
            AppPrefs.clearSession();
            notifyListeners();
        }
    }

    @Override
    public void onSessionStateChanged(boolean isLoggedIn) {
        notifyListeners();
    }

    @Override
    public void onSuccess(Object result) {
        notifyListeners();
    }

    @Override
    public void onError(String error) {
        // Listeners are told on failure too, so they re-read the unchanged state.
        Logger.warning(TAG, "Sign-in failed: " + error);
        notifyListeners();
    }
}
