/*
 * Passes the result of a server login back to the FacebookHelper that started it. Success
 * refreshes session state without sync, clears needsSync and tells authListener. Error shows a
 * toast only while a sync was pending.
 */
package app.social;

import app.common.ToastUtils;

import app.network.AuthManager;

import app.utils.FragmentUtils;

import com.msi.logocore.models.responses.AuthResult;

class FacebookAuthCallback implements AuthManager.AuthCallback {
    final FacebookHelper helper;

    FacebookAuthCallback(FacebookHelper fbHelper) {
        helper = fbHelper;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes AuthManager hands over an AuthResult; any other object throws
        // ClassCastException here.
        onAuthResult((AuthResult) result);
    }

    @Override
    public void onError(String errorMessage) {
        if (helper.needsSync && FragmentUtils.isActivityValid(helper.activity)) {
            ToastUtils.showErrorToast(helper.activity, errorMessage);
        }

        helper.needsSync = false;
    }

    public void onAuthResult(final AuthResult result) {
        helper.onSessionStateChange(false);
        helper.needsSync = false;

        if(helper.authListener  != null) {
            helper.authListener.onSuccess(result);
        }
    }

}
