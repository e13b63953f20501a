package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AddPhoneActivity;
import com.obdelia.shop.zhiXiang.AddWeiLanActivity;
import com.obdelia.shop.zhiXiang.CanKaoZhiActivity;
import com.obdelia.shop.zhiXiang.GuiJi2Activity;
import com.obdelia.shop.zhiXiang.ShouBiao2GActivity;
import com.obdelia.shop.zhiXiang.XLAddBmdActivity;
import com.obdelia.shop.zhiXiang.XiaoLeActivity;
import com.obdelia.shop.zhiXiang.XiaoleBaojingActivity;
import com.obdelia.shop.zhiXiang.XiaoleChatActivity;
import com.obdelia.shop.zhiXiang.XiaoleDingweiActivity;
import com.obdelia.shop.zhiXiang.XiaoleShujuActivity;

import org.junit.Test;

/** The watch's pages: each button of the bridge opens its screen. */
public class WatchPageTest extends WatchBase {

    /** Calls the bridge methods of the page and checks the screen each one opens. */
    private static void opens(Activity host, int web, Object... methodAndScreen) throws Exception {
        WebView page = host.findViewById(web);
        for (int i = 0; i < methodAndScreen.length; i += 2) {
            js(page, (String) methodAndScreen[i]);
            assertEquals(((Class<?>) methodAndScreen[i + 1]).getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        watchBound();
        XiaoLeActivity watch = open(XiaoLeActivity.class, new Intent());
        assertEquals("13800000001", js(watch.findViewById(R.id.xiaoleshoubiao), "getLoginnum"));
        opens(watch, R.id.xiaoleshoubiao, "sendAddPhone", AddPhoneActivity.class, "sendAddBMDPhone", XLAddBmdActivity.class,
                "sendAddWeiLan", AddWeiLanActivity.class, "sendGuiJi", GuiJi2Activity.class,
                "sendDingWei", XiaoleDingweiActivity.class, "sendBaoJing", XiaoleBaojingActivity.class,
                "sendShuJu", XiaoleShujuActivity.class, "weiliao", XiaoleChatActivity.class);
        opens(open(XiaoleShujuActivity.class, new Intent()), R.id.xiaoLeShuJu, "sendCanKaoZhi", CanKaoZhiActivity.class);
        opens(open(ShouBiao2GActivity.class, new Intent()), R.id.shouBiao2,
                "sendAddPhone", AddPhoneActivity.class, "sendAddWeiLan", AddWeiLanActivity.class);
    }
}
