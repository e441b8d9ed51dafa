/*
 * Checks write access to external storage and asks for it when it is missing. The result is true
 * only when the permission is already held or the device predates runtime permissions.
 */
package com.caldelia.audiomanagervault.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    Context context;

    final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final String[] externalStoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean requestStoragePermission() {
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                hasPermission = false;
                // The request is asynchronous and its answer reaches the activity's result
                // callback with request code 123, so false means the user was asked, not that
                // access was refused. context must be an Activity for this cast.
                ActivityCompat.requestPermissions((Activity) context, storagePermissions, 123);
            }
        }

        return hasPermission;

    }
}
