package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.resourceids.AppContextProvider;

public abstract class FileUtils {

    // Where a downloaded image is kept: the cache's images folder, one file per URL.
    public static String getLocalPath(String url) {
        File dir = new File(AppContextProvider.getAppContext().getCacheDir(), "images");
        // The file name is the URL's hashCode in hex, so the same URL always maps to the same
        // file. For example, "a" hashes to 97, giving "61.jpg".
        return new File(dir, Integer.toHexString(url.hashCode()) + ".jpg").getPath();
    }

    // Keeps a downloaded image at its local path.
    public static void save(String url, byte[] bytes) throws IOException {
        File file = new File(getLocalPath(url));
        // Creates the images folder on the first save and leaves an existing folder as it is.
        file.getParentFile().mkdirs();
        // Overwrites any earlier file for the URL. The stream is closed even if the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
