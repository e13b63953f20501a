/*
 * Requests the runtime permissions named in the "permissions" string-array extra, then runs push
 * registration again and closes.
 */
package com.obdelia.shop;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/** Asks for the permissions the Xiaomi push SDK needs (extra "permissions"), then registers push again. */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // Runtime requests exist from API 23; below that, or with no extra, the screen closes
        // without registering push again.
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Push is registered again whatever the user granted.
        BaseTabActivity.reInitPush(this);
        finish();
    }
}
