/*
 * Decides from the installed versionCode whether the player must update, may update, or needs
 * nothing, and shows at most one UpdateDialog for it. The fluent setters fill in the versions,
 * store package and texts, and check() reads them, so they must be called before check. With min
 * 10 and newest 15: installed 8 is forced, 12 is optional, 15 shows nothing unless it is listed as
 * bad. The dialog rebuilds itself from its argument Bundle, and only the update button is offered
 * when the update is forced.
 */
package app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.msi.logocore.R;

import java.util.ArrayList;
import java.util.List;

import app.utils.FragmentUtils;
import app.utils.Logger;

/**
 * Compares the installed version with the config's: below the minimum or a bad version must
 * update (the dialog cannot be dismissed); below the newest may update. Update opens the store page.
 */
public class UpdateChecker {
    /**
     * Also used as the fragment tag, which check looks up to avoid stacking a second dialog.
     */
    static final String TAG = "UpdateDialog";
    private int minVersion;
    private int newVersion;
    private String targetPackage;
    private String title;
    private String message;
    /**
     * Starts empty so contains() works when setBadVersions is never called.
     */
    private List<Integer> badVersions = new ArrayList<>();
    private String changeLog;

    public UpdateChecker setVersions(int minVersion, int newVersion) {
        this.minVersion = minVersion;
        this.newVersion = newVersion;
        return this;
    }

    public UpdateChecker setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
        return this;
    }

    public UpdateChecker setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateChecker setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateChecker setBadVersions(List<Integer> badVersions) {
        this.badVersions = badVersions;
        return this;
    }

    public UpdateChecker setChangeLog(String changeLog, boolean hasChangeLog) {
        // When hasChangeLog is false the text is discarded and the message is shown alone.
        this.changeLog = hasChangeLog ? changeLog : null;
        return this;
    }

    public void check(Context context) {
        // The dialog needs a fragment manager, so a plain Context shows nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean forced = installed < minVersion || badVersions.contains(installed);
        // Skipped when no update applies, when a dialog with this tag already exists, or when
        // state is saved; showing a DialogFragment commits a transaction, which fails after the
        // state is saved.
        if ((!forced && installed >= newVersion) || manager.findFragmentByTag(TAG) != null || manager.isStateSaved()) {
            return;
        }
        Logger.log(TAG, "Installed version " + installed + (forced ? " must" : " may") + " update");
        Bundle args = new Bundle();
        args.putString("title", title);
        // The change log follows the message after a blank line.
        args.putString("message", changeLog != null ? message + "\n\n" + changeLog : message);
        args.putString("package", targetPackage);
        args.putBoolean("forced", forced);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        // A forced dialog cannot be closed by back or an outside tap.
        dialog.setCancelable(!forced);
        dialog.show(manager, TAG);
    }

    public static class UpdateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading everything from the arguments lets the fragment rebuild the same dialog
            // after it is recreated.
            Bundle args = requireArguments();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setTitle(args.getString("title"))
                    .setMessage(args.getString("message"))
                    .setPositiveButton(R.string.update_button, (d, w) ->
                            FragmentUtils.openStore(requireActivity(), args.getString("package"), "referrer=utm_source%3Dupdate_dialog"));
            // A forced update gets no later button, so the update button is its only action.
            if (!args.getBoolean("forced")) {
                builder.setNegativeButton(R.string.later_button, null);
            }
            return builder.create();
        }
    }
}
