package com.msi.logocore.helpers.network;

import app.util.ApiConstants;

import com.msi.logocore.models.multiplayer.responses.MPFriendsResponse;
import com.msi.logocore.models.responses.MatchesResponse;
import com.msi.logocore.models.user.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The game server's multiplayer calls (MatchFetcher, MatchesFragment). */
public interface MPNetworkService {
    @GET
    Call<MPFriendsResponse> getFriends(@Url String path, @Query("device") String device, @Query("auth_token") String authToken);

    @GET
    Call<MatchesResponse> getMatches(@Url String path, @Query("device") String device, @Query("auth_token") String authToken);

    // gameType, weight (how many of the group are already shown) and findBy (the group) filter one page.
    @GET
    Call<MatchesResponse> getMatchesFindBy(@Url String path, @Query("device") String device, @Query("auth_token") String authToken,
                                           @Query("game_type") String gameType, @Query("weight") String weight, @Query("find_by") String findBy);

    /**
     * Unlike the other calls, the path is fixed, and the user is named by app_key and session_key
     * rather than auth_token.
     */
    @GET(ApiConstants.USER)
    Call<User> getUser(@Query("app_key") String appKey, @Query("device") String device, @Query("session_key") String sessionKey);
}
