/*
 * Signs the user in against the backend and keeps the local session in step. login and
 * loginAsGuestWithCallback first wait for a DeviceInfo with an advertising id. They then send a
 * JSON body through the shared Retrofit service on an io thread and pass the AuthResponse to
 * handleAuthResponse through an Observable. handleAuthResponse replaces the shared User when the
 * server returns a different id, stores the new auth token and login method in AppPrefs, and emits
 * an AuthResult. The observer from createAuthObserver turns that result into UI updates, an
 * optional ad and the caller's AuthCallback. The authInProgress flag on the singleton makes a
 * second authorizeUser return early until the running stream completes or fails.
 */
package app.network;

import app.resourceids.Layouts;

import app.auth.AuthHost;
import app.auth.AuthUiHelper;

import app.profile.ProfileController;

import app.ads.AdGate;

import app.util.ApiConstants;
import app.util.AppPrefs;
import app.util.EventBus;
import app.util.EventType;
import app.utils.FragmentUtils;
import app.utils.Logger;
import app.util.ResultObserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.helpers.network.NetworkService;
import com.msi.logocore.models.DeviceInfo;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.responses.AuthResponse;
import com.msi.logocore.models.responses.AuthResult;
import com.msi.logocore.models.responses.FriendsResponse;
import com.msi.logocore.models.sync.GameData;
import com.msi.logocore.models.user.User;
import com.msi.logocore.views.MainActivity;

import java.util.Map;

import androidx.collection.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class AuthManager {

    public static final String TAG = "AuthManager";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AuthManager instance;
    /**
     * Set true by authorizeUser just before it subscribes, and cleared by the auth observer's
     * onComplete or onError; while it is true, further authorizeUser calls only dismiss their own
     * dialog and return.
     */
    private boolean authInProgress = false;

    public AuthManager() {
    }

    /**
     * Sends the stored auth token to the deauthorize endpoint. The response, cast to AuthResponse,
     * goes through the same user-update path as a login with via set to "guest". This path neither
     * checks nor sets authInProgress.
     */
    private void loginAsGuest(final Activity activity, final AuthCallback callback, DeviceInfo device) {
        ProgressDialog progressDialog = showProgressDialog(activity);
        buildDeauthorizeRequest(AppPrefs.getAuthToken(), device).flatMap(authResponse -> {
            return createAuthSingleForGuest(activity, "guest", (AuthResponse) authResponse);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createAuthObserver(activity, progressDialog, false, callback));
    }

    /**
     * Lazily creates the shared instance; the null check is not synchronized.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void loginAsGuestWithCallback(final Activity activity, final AuthManager.AuthCallback callback) {
        // The guest login starts only when getInstanceWithAdvertisingId passes a DeviceInfo to the
        // lambda.
        DeviceInfo.getInstanceWithAdvertisingId(d -> loginAsGuest(activity, callback, d));
    }

    /**
     * Asks for the friends' single-player stats using the device JSON and the stored auth token;
     * SpFriendsCallback saves and reports the result.
     */
    private static void requestFriendsSpStats(final AuthManager.AuthCallback callback, final Context context, final DeviceInfo device) {
        String authToken = AppPrefs.getAuthToken();
        NetworkService networkService = NetworkClient.getRetrofit().create(NetworkService.class);
        Call<FriendsResponse> friendsCall = networkService.getFriendsSPStats(ApiConstants.FRIENDS_SP_STATS, device.toJsonString(), authToken);

        friendsCall.enqueue(new SpFriendsCallback(callback, context));
    }

    /**
     * Returns null when the activity is not valid, so every caller, and dismissDialog, must accept
     * a null dialog.
     */
    private static ProgressDialog showProgressDialog(final Activity activity) {
        ProgressDialog progressDialog = null;
        if (FragmentUtils.isActivityValid(activity)) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(Layouts.progressDialogLayout);
        }

        return progressDialog;
    }

    public boolean isAuthInProgress() {
        return authInProgress;
    }

    /**
     * Runs inside Observable.create. A non-null response updates the shared User and the stored
     * token, then emits exactly one AuthResult and completes; a null response becomes onError
     * instead.
     */
    private static void handleAuthResponse(final AuthResponse authResponse, final Activity activity, final String via, final ObservableEmitter emitter) {
        if (authResponse != null) {
            Logger.log(TAG, "Authorize user response: " + authResponse.toString());
            String oldUserId = User.getInstance().getId();
            User user = authResponse.getUser();
            boolean userChanged = !user.getId().equals(oldUserId);
            // Saved game data and the user are reset only when the previous id was not the
            // placeholder "default". For example, old id "default" and new id "42" gives
            // userChanged true but no reset, so progress made before the first sign-in is kept.
            if (userChanged && !oldUserId.equals("default")) {
                GameData.getInstance().reset();
                User.getInstance().reset();
            }
            User.getInstance().updateFrom(user);
            // Unchecked cast: the activity passed to login or guest login has to be a
            // MainActivity, or this throws ClassCastException inside the stream and reaches
            // onError.
            MainActivity mainActivity = (MainActivity) activity;
            ProfileController profileController = mainActivity.getProfileController();
            if (profileController != null) {
                profileController.setUserId(user.getId());
            }

            // The token is stored before the AuthResult is emitted, so createAuthObserver reads
            // the new token from AppPrefs.
            AppPrefs.setAuthToken(authResponse.getAuthToken());
            AppPrefs.setLoginVia(via);

            AuthResult authResult = new AuthResult(authResponse.getUser(), userChanged);

            emitter.onNext(authResult);
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable("Response is null!"));
        }
    }

    /**
     * Notifies the listener first, then dismisses the dialog only while the activity is still
     * valid.
     */
    private static void onAuthFinished(AuthHost.AuthListener listener, Activity activity, ProgressDialog progressDialog) {
        if (listener != null) {
            listener.onAuthComplete();
        }
        if (FragmentUtils.isActivityValid(activity)) {
            dismissDialog(progressDialog);
        }
    }

    /**
     * An IllegalArgumentException from dismiss is printed and recorded to Crashlytics instead of
     * propagating; a null or already hidden dialog is skipped.
     */
    private static void dismissDialog(final ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (final Exception e) {
                // Do nothing.
            }
        }
    }

    /**
     * FacebookFriendsObserver posts the update event on success or routes the error through
     * ErrorHandler.
     */
    private static void updateFacebookFriendsData(String accessToken, final AuthManager.AuthCallback callback, final Context context, final DeviceInfo device) {
        buildFacebookUpdateRequest(accessToken, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FacebookFriendsObserver(callback, context));
    }

    /**
     * The body carries via, token, prevAuthToken and the device JSON. A user still on the
     * "default" id also sends its local user JSON. The raw Observable is cast to AuthResponse by
     * the callers' flatMap.
     */
    private static Observable buildAuthorizeRequest(String via, String token, String prevAuthToken, DeviceInfo device) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("via", via);
        jsonParams.put("token", token);
        jsonParams.put("prevAuthToken", prevAuthToken);
        jsonParams.put("device", device.toJsonObject());

        User user = User.getInstance();
        if (user.getId().equals("default")) {
            jsonParams.put("user", user.toJsonObject());
        }

        Logger.log(TAG, "Authorize user request!");
        Logger.log(TAG, "Via: " + via);
        Logger.log(TAG, "Device: " + device.toJsonString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());

        NetworkService networkService = NetworkClient.getRetrofit().create(NetworkService.class);
        return networkService.authorizeUser(ApiConstants.AUTHORIZE, body);
    }

    /**
     * The deauthorize body holds only the auth token and the device JSON.
     */
    private static Observable buildDeauthorizeRequest(String token, DeviceInfo device) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("authToken", token);
        jsonParams.put("device", device.toJsonObject());
        Logger.log(TAG, "Deauthorize user request!");
        Logger.log(TAG, "Device: " + device.toJsonString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
        NetworkService networkService = NetworkClient.getRetrofit().create(NetworkService.class);
        return networkService.deauthorizeUser(ApiConstants.DEAUTHORIZE, body);
    }

    private static Observable buildFacebookUpdateRequest(final String accessToken, DeviceInfo device) {
        // A null or empty token gives an error Observable instead of a request, so the observer's
        // onError runs without any network call.
        if (!TextUtils.isEmpty(accessToken)) {
            Map<String, Object> jsonParams = new ArrayMap<>();
            jsonParams.put("via", "facebook");
            jsonParams.put("token", accessToken);
            jsonParams.put("authToken", AppPrefs.getAuthToken());
            jsonParams.put("device", device.toJsonObject());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(jsonParams).toString());
            NetworkService networkService = NetworkClient.getRetrofit().create(NetworkService.class);
            return networkService.updateFriendsData(ApiConstants.FRIENDS, body);
        } else {
            Logger.warning(TAG, "Facebook Access Token is not present!");
            return Observable.error(new Throwable("Facebook Access Token is not present!"));
        }
    }

    /**
     * In both callers the flatMap sits before observeOn, so handleAuthResponse and its User and
     * AppPrefs changes run on the io thread; only the observer's callbacks run on the main thread.
     */
    private Observable createAuthObservable(final Activity activity, final String via, final AuthResponse authResponse) {
        return Observable.create(emitter -> handleAuthResponse(authResponse, activity, via, emitter));
    }

    /**
     * Passes onAuthFinished to AuthUiHelper.runGuarded as the action that ends the auth UI; the
     * isAlreadyLoggedIn argument receives the caller's isRefresh or false.
     */
    private static void runWithProgress(final Activity activity, String token, final ProgressDialog progressDialog, boolean isAlreadyLoggedIn, AuthHost.AuthListener listener) {

        AuthUiHelper.runGuarded(activity, token, isAlreadyLoggedIn, () -> onAuthFinished(listener, activity, progressDialog));
    }

    /**
     * Builds the one subscriber used by both the login and guest streams. Every terminal path
     * clears authInProgress. Success finishes the progress UI before the callback fires; failure
     * dismisses the dialog and goes to ErrorHandler.
     */
    private Observer createAuthObserver(final Activity activity, final ProgressDialog progressDialog, final boolean isRefresh, final AuthCallback callback) {
        return new ResultObserver() {
            public void handleResult(AuthResult result) {
                super.onNext(result);
                // onUserChanged and the USER_CHANGED event happen only for an activity that
                // implements UserDataListener and is still valid; otherwise a changed user is
                // reported only through the AuthResult.
                if (result.isUserChanged() && activity instanceof User.UserDataListener) {
                    if (FragmentUtils.isActivityValid(activity)) {
                        ((User.UserDataListener) activity).onUserChanged();
                        EventBus.post(EventType.USER_CHANGED);
                    }
                }
                final String token = AppPrefs.getAuthToken();
                // The activity acts as AuthListener only while it is a MainActivity that is not
                // finishing; otherwise null is passed and onAuthFinished skips the notification.
                final AuthHost.AuthListener listener = (AuthHost.AuthListener) ((activity instanceof MainActivity && !activity.isFinishing()) ? activity : null);
                runWithProgress(activity, token, progressDialog, isRefresh, listener);
                // In multiplayer mode ads are unsuppressed, and onSuccess is delayed until AdGate
                // runs the lambda; otherwise the callback fires at once.
                if (ConfigManager.getInstance().isMultiplayerModeActive()) {
                    AdGate.getInstance().setSuppressed(false);
                    AdGate.getInstance().show(activity, () -> {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Clearing the flag here, not in onNext, keeps further authorizeUser calls blocked
                // until the stream has fully ended.
                authInProgress = false;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Needed because onAuthFinished, which normally dismisses the dialog, is never
                // reached on failure.
                dismissDialog(progressDialog);
                ErrorHandler.handleFailure(activity, e, callback);
                authInProgress = false;
            }

            @Override
            public void onNext(Object result) {
                handleResult((AuthResult) result);
            }
        };
    }

    /**
     * Same as createAuthSingleForGuest; both return createAuthObservable's result.
     */
    private ObservableSource createAuthSingleForLogin(final Activity activity, final String via, final AuthResponse authResponse) {
        return createAuthObservable(activity, via, authResponse);
    }

    private ObservableSource createAuthSingleForGuest(final Activity activity, final String via, final AuthResponse authResponse) {
        return createAuthObservable(activity, via, authResponse);
    }

    private void authorizeUser(final Activity activity, final String via, final String token, String prevAuthToken, final boolean isRefresh, DeviceInfo device, ProgressDialog progressDialog, final AuthCallback callback) {
        // A call that arrives during a running authorization closes its own dialog and returns
        // without ever calling its callback.
        if (authInProgress) {
            dismissDialog(progressDialog);
            return;
        }
        authInProgress = true;
        buildAuthorizeRequest(via, token, prevAuthToken, device)
                .flatMap(authResponse -> {
                    return createAuthSingleForLogin(activity, via, ((AuthResponse) authResponse));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createAuthObserver(activity, progressDialog, isRefresh, callback));
    }

    private void authorizeWithToken(final Activity activity, boolean isAlreadyLoggedIn, final String via, final String token, final boolean isRefresh, DeviceInfo device, final AuthCallback callback) {
        ProgressDialog progressDialog = showProgressDialog(activity);

        // The previous token is read from AppPrefs.getFacebookToken, not from the app's auth
        // token.
        String prevAuthToken = AppPrefs.getFacebookToken();
        // With a stored previous token and an existing login, runWithProgress gets a null dialog
        // and a lambda as the AuthListener. proceedAuthorize then runs only when onAuthFinished
        // fires that listener. Otherwise authorization starts at once with the dialog just shown.
        if (!TextUtils.isEmpty(prevAuthToken) && isAlreadyLoggedIn) {
            runWithProgress(activity, prevAuthToken, null, false, () -> proceedAuthorize(activity, via, token, prevAuthToken, isRefresh, device, progressDialog, callback));
        } else {
            authorizeUser(activity, via, token, prevAuthToken, isRefresh, device, progressDialog, callback);
        }
    }

    private void authorizeOnUiThread(final Activity activity, boolean isAlreadyLoggedIn, final String via, final String token, final boolean isRefresh, final AuthCallback callback, DeviceInfo device) {
        // Moves the work onto the UI thread, where showProgressDialog creates its dialog.
        activity.runOnUiThread(() -> authorizeWithToken(activity, isAlreadyLoggedIn, via, token, isRefresh, device, callback));
    }

    private void proceedAuthorize(final Activity activity, final String via, final String token, String prevAuthToken, final boolean isRefresh, DeviceInfo device, ProgressDialog progressDialog, final AuthCallback callback) {
        // The hosting MainActivity gets onAuthComplete before the new authorize request starts.
        if (activity instanceof MainActivity && !activity.isFinishing()) {
            ((AuthHost.AuthListener) activity).onAuthComplete();
        }
        authorizeUser(activity, via, token, prevAuthToken, isRefresh, device, progressDialog, callback);
    }

    /**
     * Entry point: device lookup, then the UI thread, then authorizeWithToken. The outcome reaches
     * callback through createAuthObserver, unless the call is dropped while authInProgress is set.
     */
    public void login(final Activity activity, final String via, final String token, final boolean isAlreadyLoggedIn, final boolean isRefresh, final AuthCallback callback) {
        DeviceInfo.getInstanceWithAdvertisingId(d -> authorizeOnUiThread(activity, isAlreadyLoggedIn, via, token, isRefresh, callback, d));
    }

    public static void syncFacebookFriends(final Context context, String accessToken, final AuthManager.AuthCallback callback) {
        DeviceInfo.getInstanceWithAdvertisingId(d -> updateFacebookFriendsData(accessToken, callback, context, d));
    }

    public static void syncSpFriendsStats(final Context context, final AuthManager.AuthCallback callback) {
        DeviceInfo.getInstanceWithAdvertisingId(d -> requestFriendsSpStats(callback, context, d));
    }

    /**
     * T depends on the caller: an AuthResult from login, null from the friends-data sync, a
     * friends list, or matches data; most call sites use the raw type.
     */
    public interface AuthCallback<T> {
        void onSuccess(T response);

        void onError(String error);
    }
}
