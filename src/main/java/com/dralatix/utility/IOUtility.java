package com.dralatix.utility;

import android.content.Context;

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
}
