package app.social;

import android.app.Activity;
import android.content.Intent;

// The invite share channels of the host activity (WhatsApp, Messenger, the share sheet); it hands them the activity's results.
public class ShareHost {
    private final WhatsAppSharer whatsAppShare;
    private final MessengerShare messengerShare;
    private final DefaultShare defaultShare;

    /**
     * All three channels share this activity and live as long as this host.
     */
    public ShareHost(Activity activity) {
        whatsAppShare = new WhatsAppSharer(activity);
        messengerShare = new MessengerShare(activity);
        defaultShare = new DefaultShare(activity);
    }

    public WhatsAppSharer getWhatsAppShare() {
        return whatsAppShare;
    }

    public MessengerShare getMessengerShare() {
        return messengerShare;
    }

    public DefaultShare getDefaultShare() {
        return defaultShare;
    }

    /**
     * Every result goes to every channel. Each acts only on its own request code, so those codes
     * must stay distinct.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        whatsAppShare.onActivityResult(requestCode, resultCode, data);
        messengerShare.onActivityResult(requestCode, resultCode, data);
        defaultShare.onActivityResult(requestCode, resultCode, data);
    }

    // A share finished: the user came back from the app shared to.
    public interface ShareCallback {
        /**
         * For DefaultShare and MessengerShare it runs on any result, cancelled shares included.
         */
        void onComplete();
    }

    public interface ShareHostActivity {
        ShareHost getShareHost();
    }
}
