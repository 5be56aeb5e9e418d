/*
 * Starts the multiplayer friends and matches requests. Each entry point waits for a DeviceInfo
 * with an advertising id. It then builds an MPNetworkService call with the device JSON and the
 * stored auth token and enqueues it with a callback class that unpacks the reply. The static
 * fetchers take any Context, while findMatches needs an instance because FindMatchesCallback reads
 * its activity field for error handling.
 */
package app.network;

import app.util.ApiConstants;
import app.util.AppPrefs;

import android.app.Activity;
import android.content.Context;

import com.msi.logocore.helpers.network.MPNetworkService;
import com.msi.logocore.models.DeviceInfo;
import com.msi.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.msi.logocore.models.responses.MatchesResponse;

import retrofit2.Call;

public class MatchFetcher {

    public static final String TAG = "MatchFetcher";

    /**
     * Package-private so FindMatchesCallback can use it as the error context.
     */
    Activity activity;

    public MatchFetcher(Activity activity) {
        this.activity = activity;
    }

    public static void fetchFriends(final Context context, final AuthManager.AuthCallback callback) {
        DeviceInfo.getInstanceWithAdvertisingId(d -> requestFriends(callback, context, d));
    }

    public static void fetchMatches(final Context context, final AuthManager.AuthCallback callback) {
        DeviceInfo.getInstanceWithAdvertisingId(d -> requestMatches(callback, context, d));
    }

    private static void requestFriends(final AuthManager.AuthCallback callback, final Context context, final DeviceInfo device) {
        String authToken = AppPrefs.getAuthToken();
        MPNetworkService networkService = NetworkClient.getRetrofit().create(MPNetworkService.class);
        Call<MPFriendsResponse> friendsCall = networkService.getFriends(ApiConstants.FRIENDS, device.toJsonString(), authToken);

        friendsCall.enqueue(new FriendsCallback(callback, context));
    }

    private static void requestMatches(final AuthManager.AuthCallback callback, final Context context, final DeviceInfo device) {
        MPNetworkService networkService = NetworkClient.getRetrofit().create(MPNetworkService.class);
        // The auth token is read when the device lookup returns, not when fetchMatches is called.
        Call<MatchesResponse> matchesCall = networkService.getMatches(ApiConstants.MATCHES, device.toJsonString(), AppPrefs.getAuthToken());
        matchesCall.enqueue(new MatchesCallback(callback, context));
    }

    private void requestMatchesFindBy(int gameType, int weight, String findBy, final AuthManager.AuthCallback callback, DeviceInfo device) {
        MPNetworkService networkService = NetworkClient.getRetrofit().create(MPNetworkService.class);
        // gameType and weight are sent as strings, for example 2 and 10 become "2" and "10".
        Call<MatchesResponse> matchesCall = networkService.getMatchesFindBy(ApiConstants.MATCHES_FIND_BY, device.toJsonString(), AppPrefs.getAuthToken(), gameType + "", weight + "", findBy);
        matchesCall.enqueue(new FindMatchesCallback(this, callback));
    }

    public void findMatches(final int gameType, final int weight, final String findBy, final AuthManager.AuthCallback callback) {

        // With a null activity no request is made and the callback is never called.
        if (activity != null) {
            DeviceInfo.getInstanceWithAdvertisingId(d -> requestMatchesFindBy(gameType, weight, findBy, callback, d));
        }
    }
}
