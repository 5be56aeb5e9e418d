/*
 * Handles the reply to MatchFetcher's find-by query. A successful HTTP status passes only the
 * opponent match list to the callback. Transport failures and error statuses go to ErrorHandler,
 * using the fetcher's activity as the context.
 */
package app.network;

import app.network.AuthManager.AuthCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.msi.logocore.models.responses.MatchesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FindMatchesCallback implements Callback<MatchesResponse> {
    private final MatchFetcher fetcher;
    private final AuthCallback callback;

    FindMatchesCallback(MatchFetcher fetcher, AuthCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<MatchesResponse> call, Throwable t) {

        ErrorHandler.handleFailure(fetcher.activity, t, callback);
        // Only transport failures are recorded to Crashlytics; error HTTP responses are not.
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response) {
        if (response.isSuccessful()) {
            MatchesResponse matchesResponse = response.body();
            // Only getOpponentMatches() is passed on, not the whole MatchesResponse that
            // MatchesCallback delivers.
            callback.onSuccess(matchesResponse.getOpponentMatches());
        } else {
            ErrorHandler.handleResponse(fetcher.activity, response, callback);
        }
    }
}
