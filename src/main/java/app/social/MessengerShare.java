package app.social;

import android.app.Activity;
import android.content.Intent;

// Shares the invite text and link to Messenger; the callback runs once the user is back (request 1127).
public class MessengerShare extends DefaultShare {

    public MessengerShare(Activity activity) {
        super(activity, 1127);
    }

    @Override
    protected Intent target(Intent send) {
        // No chooser: only Messenger can take it, and without the app DefaultShare shows its
        // toast.
        return send.setPackage("com.facebook.orca");
    }
}
