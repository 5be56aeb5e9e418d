/*
 * Shows Android toast messages on the given context, each built and shown at once: plain notices
 * briefly, errors for the long duration.
 */
package app.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Errors stay up longer than plain notices. */
    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
