package app.social;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.resourceids.AppContextProvider;
import app.resourceids.Strings;
import app.utils.PackageUtils;

/** Google Play Games, behind the correct-answer dialog's Google button. */
public class PlayServicesHelper {
    static final String GAMES_PACKAGE = "com.google.android.play.games";
    private final FragmentActivity activity;

    public PlayServicesHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The button may show: the screen allows it (rate-us is not on it) and Play Games is installed. */
    public static boolean isUsable(boolean allowed) {
        // Checked on every call. allowed comes first, so the package lookup is skipped when it is
        // false.
        return allowed && PackageUtils.isInstalled(AppContextProvider.getAppContext(), GAMES_PACKAGE);
    }

    /** Offers to open Play Games. */
    public void showDialog() {
        // The negative button has no listener; it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(Strings.play_games_message)
                .setPositiveButton(Strings.open, (d, w) -> PackageUtils.open(activity, GAMES_PACKAGE))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
