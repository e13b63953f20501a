package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.ShopBase;
import com.obdelia.shop.microDoctor.web.AndroidHandler;
import com.obdelia.shop.microDoctor.web.WYWebViewActivity;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The partner page's login logs the video kit's IM in with the partner user and token. */
public class PartnerLoginTest extends ShopBase {

    @Test
    public void partnerLoginLogsTheImIn() {
        Application app = RuntimeEnvironment.getApplication();
        WYWebViewActivity.goWeb(app, "about:blank");
        WYWebViewActivity page = Robolectric.buildActivity(WYWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.wy_web);

        ((AndroidHandler) shadowOf(web).getJavascriptInterface("Android")).partnerLogin("{\"accessToken\":\"a7\","
                + "\"tokenMobile\":\"13800000002\",\"userId\":\"p7\",\"refreshToken\":\"r7\",\"expiresIn\":\"7200\"}");

        assertEquals("p7", UserInfoUtils.getUserId(app));
        assertEquals("a7", UserInfoUtils.getToken(app));
        assertEquals("p7", WDManager.getInstance().getCurrentUserId());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("partnerLoginCallback('success')"));
    }
}
