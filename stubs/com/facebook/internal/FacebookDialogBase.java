package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's FacebookDialogBase: show starts the dialog's intent for result
 * under the request code its callback was registered with; the CallbackManager hands the result
 * back as onSuccess, onCancel (RESULT_CANCELED) or onError (an EXTRA_ERROR).
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private int requestCode;

    protected FacebookDialogBase(Activity activity, int defaultRequestCode) {
        this.activity = activity;
        this.requestCode = defaultRequestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else {
                callback.onSuccess(toResult(data));
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(createIntent(content), requestCode);
    }

    protected abstract Intent createIntent(CONTENT content);

    protected abstract RESULT toResult(Intent data);
}
