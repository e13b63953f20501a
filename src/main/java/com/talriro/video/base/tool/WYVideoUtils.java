package com.talriro.video.base.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Helpers of the call screens. */
public class WYVideoUtils {

    /**
     * True when the permission is granted. Otherwise a screen asks the user for it (answer in its
     * onRequestPermissionsResult with requestCode) and false is returned.
     */
    public static boolean checkPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return false;
    }
}
