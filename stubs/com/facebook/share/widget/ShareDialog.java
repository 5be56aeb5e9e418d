package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: a link share is FacebookActivity (ACTION_SHARE,
 * EXTRA_LINK) started for result; a result's EXTRA_POST_ID is the post made.
 */
public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity, LoginManager.REQUEST_CODE + 1);
    }

    // Links are the only content it shares (the real dialog falls back to the web for them).
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    @Override
    protected Intent createIntent(ShareLinkContent content) {
        return new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_LINK, content.getContentUrl());
    }

    @Override
    protected Sharer.Result toResult(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
    }
}
