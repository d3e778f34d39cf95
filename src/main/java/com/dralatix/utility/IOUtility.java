package com.dralatix.utility;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File path helpers.
 */
public class IOUtility {

    /**
     * Joins a directory path and a name with one separator.
     */
    public static String mergePath(String directory, String name) {
        return new File(directory, name).getPath();
    }

    /**
     * The app's cache directory on external storage.
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * The content address under which other apps are let read (or write) the file: the app's
     * FileProvider serves the folders that res/xml/file_paths.xml names.
     */
    public static Uri getSharedFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
