package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Facebook SDK's FacebookActivity, the screen of its login and share dialogs
 * (Facebook can't be had here). It shows what was asked; whoever plays the user ends it with a
 * result: RESULT_OK with EXTRA_TOKEN (a login) or EXTRA_POST_ID (a share), or RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    // request: the permissions asked (ArrayList<String>), the shared link (Uri)
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LINK = "link";
    // result: the access token of a login, the post id of a share, an error message
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Facebook " + getIntent().getAction() + " " + getIntent().getExtras());
        setContentView(text);
    }
}
