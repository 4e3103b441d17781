package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Sets up the shared storage folder where the system cache of accounts lives, so that the games on
 * one device can share it.
 */
public class AppInitializer {

    private static String storageDir;

    public static void init(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "melvilia");
        // When the shared folder can't be made, the app's private files folder is used instead,
        // and nothing is shared.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getFilesDir();
        }
        // Ends in a separator so callers append file names directly.
        storageDir = dir.getAbsolutePath() + File.separator;
    }

    /**
     * Null until init has run.
     */
    public static String getStorageDir() {
        return storageDir;
    }
}
