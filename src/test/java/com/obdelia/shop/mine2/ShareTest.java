/*
 * Checks the share page. It reads the user code through its bridge. Its share call first reports
 * with a toast that WeChat is missing; once WeChatApp has installed a matching package, the same
 * call hands the link over in the intent it starts.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.MyShareActivity;

import org.junit.Test;

/** The share page hands its link to WeChat. */
public class ShareTest extends MineBase {

    @Test
    public void theLinkGoesToWeChat() throws Exception {
        MyShareActivity share = open(MyShareActivity.class, new Intent());
        WebView web = PointsTest.page(share, R.id.myShare, "www/Itcarev5/html/my/myShare/sharePage.html");
        assertEquals("U1001", js(web, "getUserCode"));
        String link = "http://shopadm.example/#/Register?userCode=U1001";
        js(web, "share", link);
        // With no package installed, the share call can only toast.
        toast("您还没有安装微信");
        WeChatApp.install();
        js(web, "share", link);
        // sharedLink reads the link back from the intent that was started toward the WeChat
        // package.
        assertEquals(link, WeChatApp.sharedLink(share));
    }
}
