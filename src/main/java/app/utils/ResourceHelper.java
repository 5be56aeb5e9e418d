/*
 * Resolves strings, colors, dimensions and drawables through the application context from
 * AppContextProvider. Callers that hold no Context can use it, and each call fetches that context
 * anew.
 */
package app.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.resourceids.AppContextProvider;

// Resources of the app context, for code that holds no Context.
public abstract class ResourceHelper {

    public static Resources getResources() {
        return AppContextProvider.getAppContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContextProvider.getAppContext(), id);
    }

    /**
     * The value comes back in pixels, scaled from its declared unit by the display metrics.
     */
    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(AppContextProvider.getAppContext(), id);
    }
}
