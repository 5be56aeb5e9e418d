/*
 * Handles the reply to MatchFetcher.requestMatches. On success it logs the opponent match count
 * and passes the whole MatchesResponse to the callback. Failures go to ErrorHandler, and transport
 * failures are also recorded to Crashlytics.
 */
package app.network;

import app.network.AuthManager.AuthCallback;
import app.utils.Logger;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.responses.MatchesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MatchesCallback implements Callback<MatchesResponse> {
    private final AuthCallback callback;
    private final Context context;

    MatchesCallback(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(Call<MatchesResponse> call, Throwable t) {
        ErrorHandler.handleFailure(context, t, callback);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response) {
        if (response.isSuccessful()) {
            MatchesResponse matchesResponse = response.body();

            // Logged under MatchFetcher's tag so match traffic shares one log tag.
            Logger.log(MatchFetcher.TAG, "Response size: " + matchesResponse.getOpponentMatches().size());
            callback.onSuccess(matchesResponse);
        } else {
            ErrorHandler.handleResponse(context, response, callback);
        }
    }
}
