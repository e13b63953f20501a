/*
 * Clicks through the settings screen. Each row is expected to start its own activity, and the
 * about screen shows the version. Quitting through the dialog's positive button starts login,
 * finishes settings and empties the stored session. The second test follows the runtime permission
 * path for the service line: Robolectric records the request but does not answer it, so a denial
 * and then a grant are fed into onRequestPermissionsResult by hand.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.register.AgreementActivity;
import com.obdelia.shop.ui.AboutUsActivity;
import com.obdelia.shop.ui.EmergencyContactActivity;
import com.obdelia.shop.ui.MySettingActivity;
import com.obdelia.shop.ui.SettingFontActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The settings: each row opens its screen, the service line is dialled, and logging out clears the session. */
public class SettingsTest extends MineBase {

    @Test
    public void rowsOpenTheirScreensAndQuitLogsOut() {
        MySettingActivity settings = open(MySettingActivity.class, new Intent());
        // Each row is checked right after its click, so the started activities are matched in
        // click order.
        settings.findViewById(R.id.user_agreement).performClick();
        started(settings, AgreementActivity.class);
        settings.findViewById(R.id.setting_font).performClick();
        started(settings, SettingFontActivity.class);
        settings.findViewById(R.id.setting_phone).performClick();
        started(settings, EmergencyContactActivity.class);
        settings.findViewById(R.id.about_us).performClick();
        // The about screen is opened from the intent settings started, so it sees whatever extras
        // settings put in.
        AboutUsActivity about = open(AboutUsActivity.class, started(settings, AboutUsActivity.class));
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        settings.findViewById(R.id.btn_quit).performClick();
        // The positive button confirms the logout.
        tapDialog(R.id.dialog_positive);
        started(settings, denglu_ac.class);
        assertTrue(settings.isFinishing());
        assertEquals("", MyCommon.get_sp(settings, "FrontUser", "data_str"));
    }

    @Test
    public void theServiceLineIsDialledOnlyWhenAllowed() {
        MySettingActivity settings = open(MySettingActivity.class, new Intent());
        settings.findViewById(R.id.context_phone).performClick();
        // The click must not dial at once; it asks for CALL_PHONE. The request's code and
        // permission array are reused below so the results answer this very request.
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // A denial must lead to the toast asking the user to allow the dial permission.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        toast("请允许拨号权限后再试");

        // The same request, now granted, must start a dial intent for tel:4008008800. ACTION_DIAL
        // opens the dialer rather than placing the call.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008800", dial.getDataString());
    }
}
