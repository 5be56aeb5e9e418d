package app.common;

import java.io.File;

import app.resourceids.AppContextProvider;

public abstract class FileUtils {

    // Where a downloaded image is kept: the cache's images folder, one file per URL.
    public static String getLocalPath(String url) {
        File dir = new File(AppContextProvider.getAppContext().getCacheDir(), "images");
        return new File(dir, Integer.toHexString(url.hashCode()) + ".jpg").getPath();
    }
}
