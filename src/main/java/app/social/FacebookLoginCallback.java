/*
 * Handles the outcome of the SDK login started by FacebookHelper.startFacebookLogin. Success logs
 * a login event with the source, stores the token on the helper, marks needsSync and clears the
 * app cache. Cancel and error go to the helper's authListener if one is set.
 */
package app.social;

import app.util.AppPrefs;
import app.utils.Logger;

import app.analytics.Analytics;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final FacebookHelper helper;
    final String source;

    FacebookLoginCallback(FacebookHelper helper, String source) {
        this.helper = helper;
        this.source = source;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        onLoginSuccess(loginResult);
    }

    @Override
    public void onCancel() {
        if(helper.authListener  != null) {
            // A cancel reaches the listener as the fixed message facebook_login_cancelled rather
            // than a localized text.
            helper.authListener.onError("facebook_login_cancelled");
        }
    }

    @Override
    public void onError(FacebookException exception) {
        if(helper.authListener  != null) {
            helper.authListener.onError(exception.getLocalizedMessage());
        }

        Logger.warning("FacebookHelper", exception.getMessage());
        exception.printStackTrace();
    }

    public void onLoginSuccess(LoginResult loginResult) {
        Logger.debug("FacebookHelper", "Facebook login successful");
        Analytics.logLogin(helper.activity, "facebook", source);

        helper.accessToken = loginResult.getAccessToken();
        // Marks this as a fresh login until a sync or server auth clears it.
        helper.needsSync = true;

        String userToken = AppPrefs.getAuthToken();
        // getAuthToken must not return null here, since isEmpty is called on it directly.
        if(!userToken.isEmpty()) {
            AppPrefs.setAuthToken(userToken);
        }

        AppPrefs.clearCache();
    }
}
