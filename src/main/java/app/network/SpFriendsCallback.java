/*
 * Handles the reply from AuthManager.syncSpFriendsStats. On success the friends list is saved to
 * AppPrefs and then passed to the callback. Failures and error statuses go to ErrorHandler, and
 * unlike the other callbacks here nothing is recorded to Crashlytics.
 */
package app.network;

import app.util.AppPrefs;

import android.content.Context;

import com.msi.logocore.models.responses.FriendsResponse;
import com.msi.logocore.models.types.Friend;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SpFriendsCallback implements Callback<FriendsResponse> {
    private final AuthManager.AuthCallback callback;
    private final Context context;

    SpFriendsCallback(AuthManager.AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(Call<FriendsResponse> call, Throwable t) {
        ErrorHandler.handleFailure(context, t, callback);
    }

    @Override
    public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
        if (response.isSuccessful()) {
            FriendsResponse friendsResponse = response.body();
            ArrayList<Friend> friendsList = friendsResponse.getFriendsList();
            // Saved before onSuccess runs, so code reacting to the callback can already read the
            // new list from AppPrefs.
            AppPrefs.saveFriends(friendsList);
            callback.onSuccess(friendsList);
        } else {
            ErrorHandler.handleResponse(context, response, callback);
        }
    }
}
