/*
 * Drives the password screens through the MineBase helpers. The native change form first rejects a
 * mismatched confirmation, then a wrong old password, and only then accepts the change. After the
 * change, the server's user record holds the new password and the saved session string is empty.
 * The web password page is checked for the asset it loads, the login number it reads through its
 * bridge, and its logout call.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.ModifyPwdActivity;
import com.obdelia.shop.ui.SetPwdActivity;

import org.junit.Test;

/** A changed password is the one the next login takes; the app logs out after the change. */
public class PasswordTest extends MineBase {

    @Test
    public void theNewPasswordReplacesTheOld() throws Exception {
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent());
        type(modify, R.id.edit_old_pwd, "000000");
        type(modify, R.id.edit_new_pwd, "abc123");
        // The confirmation differs from the new password by one character, so the form must stop
        // with the mismatch toast.
        type(modify, R.id.edit_confirm_pwd, "abc124");
        modify.findViewById(R.id.btn_confirm).performClick();
        toast("两次密码输入不一致");
        // With the confirmation corrected, the form gets as far as its dialog, and the dialog's
        // negative button is the one that carries on here.
        type(modify, R.id.edit_confirm_pwd, "abc123");
        modify.findViewById(R.id.btn_confirm).performClick();
        tapDialog(R.id.dialog_negative);
        // The old password 000000 is still wrong, so the change is refused.
        toast("旧密码错误");

        // Only the old password is corrected; the new and confirmation fields keep abc123 from the
        // steps above.
        type(modify, R.id.edit_old_pwd, "123456");
        modify.findViewById(R.id.btn_confirm).performClick();
        tapDialog(R.id.dialog_negative);
        toast("修改成功");
        started(modify, denglu_ac.class);
        // The stored record of U1001 must now hold abc123, and FrontUser's data_str must have been
        // emptied by the change.
        assertEquals("abc123", find("users", "userCode", "U1001").getString("password"));
        assertEquals("", MyCommon.get_sp(modify, "FrontUser", "data_str"));
    }

    @Test
    public void thePasswordPageLogsOutAfterTheChange() throws Exception {
        SetPwdActivity page = open(SetPwdActivity.class, new Intent());
        WebView web = page.findViewById(R.id.setPwd);
        String url = "www/Itcarev5/ui/w_set_repsd.html";
        assertEquals("file:///android_asset/" + url, shadowOf(web).getLastLoadedUrl());
        // AssetManager.open throws when the file is missing, so this proves the page's asset ships
        // with the app.
        page.getAssets().open(url).close();
        assertEquals("13800000001", js(web, "getLoginnum"));
        // The tuiChu bridge call must start login, finish the page and clear the session, as the
        // three checks below expect.
        js(web, "tuiChu");
        started(page, denglu_ac.class);
        assertTrue(page.isFinishing());
        assertEquals("", MyCommon.get_sp(page, "FrontUser", "data_str"));
    }
}
