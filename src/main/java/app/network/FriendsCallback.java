/*
 * Handles the reply to the multiplayer friends request started by MatchFetcher.requestFriends. A
 * successful status passes only the friends collection from the body to the callback. Failures and
 * error statuses go to ErrorHandler with the stored context, and transport failures are also sent
 * to Crashlytics.
 */
package app.network;

import app.network.AuthManager.AuthCallback;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.multiplayer.responses.MPFriendsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FriendsCallback implements Callback<MPFriendsResponse> {
    private final AuthCallback callback;
    private final Context context;

    FriendsCallback(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(Call<MPFriendsResponse> call, Throwable t) {
        ErrorHandler.handleFailure(context, t, callback);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void onResponse(Call<MPFriendsResponse> call, Response<MPFriendsResponse> response) {
        if (response.isSuccessful()) {
            MPFriendsResponse friendsResponse = response.body();
            // Only getFriends() is passed on; the rest of the body is dropped.
            callback.onSuccess(friendsResponse.getFriends());
        } else {
            ErrorHandler.handleResponse(context, response, callback);
        }
    }
}
