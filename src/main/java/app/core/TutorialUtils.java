/*
 * Shows each tutorial tip dialog at most once per key, remembering the shown keys as true flags in
 * the "tutorial" preferences file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.msi.logocore.R;

import app.correctanswer.MessageDialog;

/** The tutorial tips, each shown once per install (kept in prefs by its key). */
public abstract class TutorialUtils {

    public static void showTutorial(FragmentActivity activity, String key) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
        FragmentManager manager = activity.getSupportFragmentManager();
        // A manager that has saved its state cannot show a dialog, so the call returns without
        // marking the key, and a later call can still show the tip.
        if (prefs.getBoolean(key, false) || manager.isStateSaved()) {
            return;
        }
        // The key is marked before the dialog appears and also serves as the dialog's fragment
        // tag.
        prefs.edit().putBoolean(key, true).apply();
        MessageDialog.newInstance(activity.getString(R.string.tutorial_title), activity.getString(R.string.tutorial_text)).show(manager, key);
    }
}
