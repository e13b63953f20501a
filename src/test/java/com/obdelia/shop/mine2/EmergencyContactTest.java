/*
 * Tests the emergency contact screen, which keeps its number in the phone's shared preferences
 * through MyCommon. Pressing save first asks for CALL_PHONE. Once that is granted, the number's
 * format is checked: the ten-digit number is refused and the eleven-digit one is saved. Reopening
 * the screen then labels the button for changing the number rather than adding it.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.EmergencyContactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The emergency contact is kept on the phone; saving asks for the call permission first. */
public class EmergencyContactTest extends MineBase {

    @Test
    public void theContactIsSavedOnceCallingIsAllowed() {
        EmergencyContactActivity contact = open(EmergencyContactActivity.class, new Intent());
        Button save = contact.findViewById(R.id.btn_save);
        assertEquals("添加", save.getText().toString());
        type(contact, R.id.edit_phone, "1390000000");
        save.performClick();
        // The request is captured, then answered by hand: Robolectric records it but does not call
        // back.
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The grant is applied to the application first, so permission checks made during the
        // callback pass.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Ten digits fail the format check even with the permission granted.
        toast("手机号格式错误");

        type(contact, R.id.edit_phone, "13900000000");
        save.performClick();
        toast("添加成功");
        assertTrue(contact.isFinishing());
        // The number is read back from the "SavePhone" preferences under the key "data".
        assertEquals("13900000000", MyCommon.get_sp(contact, "SavePhone", "data"));
        Button again = open(EmergencyContactActivity.class, new Intent()).findViewById(R.id.btn_save);
        // A saved number changes the button label on the next opening.
        assertEquals("修改", again.getText().toString());
    }
}
