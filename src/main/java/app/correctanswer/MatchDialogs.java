package app.correctanswer;

import androidx.fragment.app.FragmentManager;

import app.resourceids.Strings;
import app.utils.ResourceHelper;

/** The app's dialogs, each shown on the given FragmentManager under its own tag. */
public abstract class MatchDialogs {

    public static void showHintsAwarded(FragmentManager manager, int amount) {
        String text = ResourceHelper.getString(Strings.hints_awarded_text).replace("[amount]", String.valueOf(amount));
        MessageDialog.newInstance(ResourceHelper.getString(Strings.hints_awarded_title), text).show(manager, "HintsAwarded");
    }

    public static void showDailyPuzzle(FragmentManager manager) {
        new DailyPuzzleDialog().show(manager, "DailyPuzzle");
    }

    // Shows the hints-awarded dialog for the amount when the screen can take a dialog now; false keeps it for later.
    public static boolean isDialogShown(FragmentManager manager, int amount) {
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return false;
        }
        showHintsAwarded(manager, amount);
        return true;
    }
}
