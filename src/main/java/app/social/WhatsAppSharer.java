/*
 * Shares a formatted message and URL to WhatsApp and reports completion through a ShareHost
 * callback. share launches with request code 1125 and keeps the callback only if the launch
 * succeeded. The host must forward onActivityResult, which calls the callback when that code
 * returns RESULT_OK.
 */
package app.social;

import app.common.ToastUtils;

import app.utils.ResourceHelper;

import android.app.Activity;
import android.content.Intent;

public class WhatsAppSharer {
    private Activity activity;
    private ShareHost.ShareCallback callback;
    public WhatsAppSharer(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1125) {
            if (callback != null)
                callback.onComplete();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void share(String title, String shareUrl, ShareHost.ShareCallback callback) {
        if (activity == null) {
            return;
        }

        // Generate base message as text
        String message = String.format(ResourceHelper.getString(app.resourceids.Strings.share_message_format), title, ResourceHelper.getString(app.resourceids.Strings.share_message_extra));

        message = message + "\n" + shareUrl ;

        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivityForResult(whatsappIntent, 1125);
            // Stored only after a successful launch, so a missing app leaves any earlier callback
            // in place.
            this.callback = callback;
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showToast(activity, "WhatsApp have not been installed.");
        }

    }
}
