package com.msi.logocore.models.responses;

import com.google.gson.annotations.SerializedName;
import com.msi.logocore.models.user.User;

/** The server's answer to an authorize call: the account and its session token. */
public class AuthResponse {
    @SerializedName("auth_token")
    private String authToken;
    private User user;

    public String getAuthToken() {
        return authToken;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Prints only the user's id, never the token, so logging the response leaves the token
        // out.
        return "AuthResponse{user=" + (user == null ? null : user.getId()) + "}";
    }
}
