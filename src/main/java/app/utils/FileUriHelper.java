package app.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

// content:// URIs for the app's files, through the FileProvider declared in the manifest.
public abstract class FileUriHelper {
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        // The authority must equal the provider's authority in the manifest: "<package
        // name>.fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
