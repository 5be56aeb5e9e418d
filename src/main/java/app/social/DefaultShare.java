/*
 * Builds a plain-text message from two string resources, the title and the link, and sends it
 * through a chooser. The callback is held until the activity's result for this instance's request
 * code arrives. The host must pass its activity results to onActivityResult, or the callback never
 * runs. Subclasses change only the request code and the target.
 */
package app.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.common.ToastUtils;
import app.resourceids.Strings;
import app.utils.ResourceHelper;

// Shares the invite text and link through the system share sheet; the callback runs once the user is back (request 1126).
public class DefaultShare {
    private final Activity activity;
    /**
     * The request code is 1126 for the public constructor. A subclass passes its own code so that
     * results are not mixed up with the base share.
     */
    private final int requestCode;
    /**
     * At most one callback is pending. A new share replaces the one before it.
     */
    private ShareHost.ShareCallback callback;

    public DefaultShare(Activity activity) {
        this(activity, 1126);
    }

    DefaultShare(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void share(String title, String link, ShareHost.ShareCallback callback) {
        // The format gets the title and the extra string, and the link follows on its own line.
        // For a format "Play %s! %s", title "Q", and the extra "E", the message is "Play Q! E"
        // then a newline, then the link.
        String message = String.format(ResourceHelper.getString(Strings.share_message_format), title,
                ResourceHelper.getString(Strings.share_message_extra)) + "\n" + link;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivityForResult(target(send), requestCode);
            // The callback is stored only after the start succeeds. When no app can take the
            // intent, the toast shows and this callback is never stored or run.
            this.callback = callback;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, ResourceHelper.getString(Strings.share_app_missing));
        }
    }

    /**
     * Wraps the send intent in a chooser with no title. Overriding this lets a subclass send to a
     * fixed app instead.
     */
    protected Intent target(Intent send) {
        return Intent.createChooser(send, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so the callback runs whether the user sent or
        // cancelled.
        if (requestCode == this.requestCode && callback != null) {
            ShareHost.ShareCallback done = callback;
            // The callback is cleared before it runs, so a repeated result does nothing and
            // onComplete can start a new share without losing it.
            callback = null;
            done.onComplete();
        }
    }
}
