package com.msi.logocore.models.responses;

import com.msi.logocore.models.user.User;

/** What an authorization ends with: the signed-in user and whether it is another account. */
public class AuthResult {
    /**
     * Both values are set once in the constructor and never change afterwards.
     */
    private final User user;
    private final boolean userChanged;

    public AuthResult(User user, boolean userChanged) {
        this.user = user;
        this.userChanged = userChanged;
    }

    public User getUser() {
        return user;
    }

    public boolean isUserChanged() {
        return userChanged;
    }
}
