package com.msi.logocore.helpers.network;

import com.msi.logocore.models.responses.AuthResponse;
import com.msi.logocore.models.responses.FriendsResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The game server's account calls (AuthManager); paths are ApiConstants', relative to the API base URL. */
public interface NetworkService {
    /**
     * The body is sent as built by the caller. The Observable does nothing until subscribed, then
     * emits one response and completes.
     */
    @POST
    Observable<AuthResponse> authorizeUser(@Url String path, @Body RequestBody body);

    @POST
    Observable<AuthResponse> deauthorizeUser(@Url String path, @Body RequestBody body);

    // Only completion matters to the caller.
    @POST
    Observable<ResponseBody> updateFriendsData(@Url String path, @Body RequestBody body);

    /**
     * A Call, not an Observable, so the caller chooses between execute and enqueue.
     */
    @GET
    Call<FriendsResponse> getFriendsSPStats(@Url String path, @Query("device") String device, @Query("auth_token") String authToken);
}
