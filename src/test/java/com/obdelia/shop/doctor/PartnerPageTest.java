/*
 * Opens the partner web page host through its static goWeb entry and drives the JavaScript bridge
 * it registers under the name Android. A partner login given as JSON is stored in the login
 * manager's singleton and answered back to the page by loading a callback script.
 */
package com.obdelia.shop.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.web.AndroidHandler;
import com.obdelia.shop.microDoctor.web.WYWebViewActivity;
import com.talriro.login.WYLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The partner's page host: its bridge and the partner login answered back to the page. */
public class PartnerPageTest extends DoctorBase {
    private static final String URL = "http://ydhy.wy.talriro.com/partners/entrance?token=t&target=x";

    @Test
    public void partnerLoginIsKeptAndAnswered() {
        WYWebViewActivity.goWeb(RuntimeEnvironment.getApplication(), URL);
        // goWeb starts the host from the application context, so its intent is taken from the
        // application's queue and built into a live activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WYWebViewActivity page = Robolectric.buildActivity(WYWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wy_web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        AndroidHandler bridge = (AndroidHandler) shadowOf(web).getJavascriptInterface("Android");

        // An empty login string loads nothing: the last URL stays the entrance URL.
        bridge.partnerLogin("");
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        bridge.partnerLogin("{\"accessToken\":\"a1\",\"tokenMobile\":\"13800000001\",\"userId\":\"p9\","
                + "\"refreshToken\":\"r1\",\"expiresIn\":\"7200\"}");
        assertEquals("a1", WYLoginManager.getInstance().getUserData().accessToken);
        assertEquals("p9", WYLoginManager.getInstance().getUserData().userId);
        // The success answer reaches the page as a loaded script URL that calls the page's
        // partnerLoginCallback.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.partnerLoginCallback('success')"));
    }
}
