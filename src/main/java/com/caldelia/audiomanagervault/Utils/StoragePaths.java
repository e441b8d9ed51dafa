package com.caldelia.audiomanagervault.Utils;

import android.os.Environment;

import java.io.File;

/**
 * The public folder on external storage, named after the app, where unhidden files go.
 */
public class StoragePaths {

    private final File unhideFolder = new File(Environment.getExternalStorageDirectory(), "AudioManagerVault");

    /** Creates the folder with its parents; callers create only the folders below it. */
    public void init() {
        unhideFolder.mkdirs();
    }

    /** The folder's absolute path, with no trailing slash. */
    public String getUnhidePath() {
        return unhideFolder.getAbsolutePath();
    }
}
