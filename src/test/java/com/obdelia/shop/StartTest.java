/*
 * Checks that the launch intent, resolved from the manifest as Android would, names denglu_ac. The
 * screen it opens must show its phone and password fields, the login button and the checkbox. Its
 * visible texts must include the expected button label.
 */
package com.obdelia.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obdelia.shop.RegisterLogin.denglu_ac;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ShopBase {

    @Test
    public void launcherOpensTheLoginForm() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(denglu_ac.class.getName(), launcher.getComponent().getClassName());
        denglu_ac login = Robolectric.buildActivity(denglu_ac.class, launcher).setup().get();
        // isShown also requires every ancestor to be visible, not only the view itself.
        for (int id : new int[]{R.id.edit_phone, R.id.edit_pwd, R.id.btn_login, R.id.checkbox}) {
            assertTrue(login.findViewById(id).isShown());
        }
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
    }
}
