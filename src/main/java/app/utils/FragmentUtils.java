package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import utils.TimeFormatter;

import app.common.ToastUtils;
import app.imageloading.ImageLoadCallback;
import app.resourceids.AppContextProvider;
import app.resourceids.Colors;
import app.resourceids.Constants;
import app.resourceids.Strings;
import app.util.AppPrefs;

// Helpers shared by the screens: activity and network state, layout timing, images, time texts, match groups.
public abstract class FragmentUtils {

    private static Context context() {
        return AppContextProvider.getAppContext();
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set: flags 0b0110 passes flag 0b0100 but fails flag 0b0101. A
        // flag of 0 always passes.
        return (flags & flag) == flag;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // Runs the action only while the context, if it is an activity, is alive.
    public static void runWhenActive(Context context, Runnable action) {
        // A context that is not an activity only has to be non-null.
        if (context instanceof Activity ? isActivityValid((Activity) context) : context != null) {
            action.run();
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }

    public static void runIfOnline(FragmentActivity activity, Runnable action) {
        if (isNetworkAvailable()) {
            action.run();
        } else {
            ToastUtils.showToast(activity, activity.getString(Strings.no_connection_message));
        }
    }

    // Signed in: the game server has authorized this user (as a guest or through Facebook).
    public static boolean isSignedIn() {
        // A missing or empty token means signed out, which is what clearSession leaves behind.
        return !TextUtils.isEmpty(AppPrefs.getAuthToken());
    }

    public static boolean containsPermission(Collection<String> requested, Collection<String> granted) {
        // An empty requested collection is always contained.
        return granted.containsAll(requested);
    }

    // Runs the action once the view has its final layout: now, or after the pending layout pass.
    public static void whenLaidOut(final View view, final Runnable action) {
        // Laid out with no layout pending means the current layout is final, so the action runs
        // now.
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, so the action runs only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Pixel values, or MATCH_PARENT or WRAP_CONTENT. The view must already have layout params.
        params.width = width;
        params.height = height;
        // Setting the params requests a new layout.
        view.setLayoutParams(params);
    }

    public static float dpToPx(float dp) {
        // 16 dp at density 2.0 is 32 px.
        return dp * context().getResources().getDisplayMetrics().density;
    }

    // Puts the icon on the given side ("left", "top", "right" or "bottom") of the button's text.
    public static void setButtonStyle(Context context, int drawableId, String side, Button button) {
        Drawable[] drawables = new Drawable[4];
        // Indexes follow the order setCompoundDrawables takes; side must be one of the four names.
        drawables[Arrays.asList("left", "top", "right", "bottom").indexOf(side)] = ContextCompat.getDrawable(context, drawableId);
        button.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void loadImage(int drawableId, ImageView view) {
        view.setImageResource(drawableId);
    }

    public static void loadImage(int drawableId, ImageLoadCallback callback) {
        ImageLoadCallback.load(context(), drawableId, callback);
    }

    public static void loadImage(String url, ImageLoadCallback callback) {
        ImageLoadCallback.load(url, callback);
    }

    // A user without a picture keeps the view's image.
    public static void loadPicture(String url, final ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            // The bitmap is set in the callback, once the load completes.
            loadImage(url, (uri, v, bitmap) -> view.setImageBitmap(bitmap));
        }
    }

    // The store page of a package; referrer holds the extra query, e.g. "referrer=...".
    public static void openStore(Context context, String packageName, String referrer) {
        // The referrer follows "&", e.g. "...?id=<package>&referrer=utm_source%3Dupdate_dialog".
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&" + referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Started from a non-activity context, the intent needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Fragment findFragmentByTag(FragmentManager manager, String tag) {
        return manager == null ? null : manager.findFragmentByTag(tag);
    }

    public static double round(double value, int places) {
        // valueOf uses the double's shortest decimal form, so round(2.675, 2) is 2.68.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    // Elapsed or remaining seconds of a match search, e.g. "1:05".
    public static String formatTime(long millis) {
        // Negative times count as 0; minutes are not capped: 3725000 ms is "62:05".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    // A live countdown under an hour, e.g. "09:59".
    public static String formatCountdown(long millis) {
        // Minutes pad to two digits: 65000 ms is "01:05". An hour or more gives "60:00" and up.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Time left in its two largest units, e.g. "2d 3h" or "5h 20m".
    public static String formatTimeLeft(long millis) {
        return TimeFormatter.format(millis, 2);
    }

    // Time since an event, from its age in seconds, e.g. "5m ago".
    public static String formatTimeAgo(int seconds) {
        // Each step divides down, so 7199 s is "1h ago". Negative ages read "just now".
        if (seconds < 60) {
            return "just now";
        } else if (seconds < 3600) {
            return seconds / 60 + "m ago";
        } else if (seconds < 86400) {
            return seconds / 3600 + "h ago";
        }
        return seconds / 86400 + "d ago";
    }

    // Match groups as the server names them: "Requests", "Progress", "Finished".
    private static int groupIndex(String group) {
        // Any other value, including null and "Requests", maps to index 0.
        return "Progress".equals(group) ? 1 : "Finished".equals(group) ? 2 : 0;
    }

    public static String getGroupTitle(String group) {
        // Each array follows groupIndex order: requests, in progress, finished.
        int[] titles = {Strings.group_requests, Strings.group_in_progress, Strings.group_finished};
        return ResourceHelper.getString(titles[groupIndex(group)]);
    }

    public static Drawable getGroupIcon(String group) {
        int[] icons = {Constants.group_requests, Constants.group_progress, Constants.group_finished};
        return ResourceHelper.getDrawable(icons[groupIndex(group)]);
    }

    public static Drawable getGroupBackground(String group) {
        int[] colors = {Colors.yellow, Colors.green, Colors.bg_peach};
        return new ColorDrawable(ResourceHelper.getColor(colors[groupIndex(group)]));
    }
}
