/*
 * Looks up other apps through the package manager, either to report whether one is present or to
 * launch it; neither method throws for an absent package.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

// Other apps on the device, by package name.
public abstract class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, so getting past it
        // means the package is installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void open(FragmentActivity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is absent or has no launcher entry, and then nothing starts.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
