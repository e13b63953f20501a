/*
 * Checks the services page of an opened family doctor package, built from the TYPE and TITLE
 * extras the package list sends. The type decides which entry rows show. An entry for a package
 * the user holds is recorded on the server and opens the partner web host, while one the user does
 * not hold is refused with a toast. The switch popup lists the user's open packages and reopens
 * the page for the one picked.
 */
package com.obdelia.shop.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdelia.shop.R;
import com.obdelia.shop.ShopBase;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.microDoctor.web.WYWebViewActivity;
import com.youth.banner.Banner;

import org.json.JSONObject;

import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The services page of an opened package (MicroMainActivity). */
public class ServicesTest extends DoctorBase {

    private MicroMainActivity open(int type, String title) throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroMainActivity.class)
                .putExtra("TYPE", type).putExtra("TITLE", title);
        return Robolectric.buildActivity(MicroMainActivity.class, intent).setup().get();
    }

    @Test
    public void pageShowsThePackagesEntriesAndBanner() throws Exception {
        MicroMainActivity main = open(4, "视频医生");
        assertEquals("视频医生", ((TextView) main.findViewById(R.id.reuse_title)).getText().toString());
        // Of the three rows checked, type 4 shows only the video-doctor entry.
        assertEquals(View.GONE, main.findViewById(R.id.micro_srys_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.micro_jkjt_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.micro_spsrys_ll).getVisibility());
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is its ViewPager. Its adapter is set once the banner data has
        // loaded and then holds two pages.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void entryIsRecordedAndOpensThePartnerPage() throws Exception {
        MicroMainActivity main = open(1, "标准套餐");
        main.findViewById(R.id.micro_srys_btn).performClick();
        // The entry click writes a year-card record for the user and package type, and starts the
        // partner host with an entrance URL whose target is percent-encoded at its end.
        Intent web = started(main);
        assertEquals(WYWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://ydhy.wy.talriro.com/partners/entrance?token="));
        assertTrue(web.getStringExtra("url").endsWith("%2Fvip%2Fprivate%2Fdoctor%3FsubjectCode%3Dwy01.01.52.Lpvy2Lx2"));
        JSONObject record = server.db.getJSONArray("yearCardRecords").getJSONObject(0);
        assertEquals("U1001", record.getString("userCode"));
        assertEquals(1, record.getInt("packageType"));

        main.findViewById(R.id.micro_jkzx_ll).performClick();
        // The news entry opens the same host with a fixed URL.
        assertEquals("https://partnerapp.example/news/menu", started(main).getStringExtra("url"));
    }

    @Test
    public void entryOfAPackageNotOpenIsRefused() throws Exception {
        MicroMainActivity main = open(4, "视频医生");
        main.findViewById(R.id.micro_spsrys_btn).performClick();
        // The refused entry writes no year-card record and starts nothing.
        toast("您尚未开通该套餐");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, server.db.getJSONArray("yearCardRecords").length());
    }

    @Test
    public void switchGoesToAnotherOpenPackage() throws Exception {
        // Adds a second open card, type 6, so the switch list holds the seeded package and this
        // one.
        server.db.getJSONArray("doctorCards").put(new JSONObject().put("userCode", "U1001").put("packageType", 6)
                .put("startTime", "2025-03-01").put("stopTime", "2035-03-01"));
        MicroMainActivity main = open(1, "标准套餐");
        main.findViewById(R.id.reuse_change).performClick();
        ListView list = popup().getContentView().findViewById(R.id.change_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is built fresh from the adapter to read its texts: the package name, then the
        // start and stop dates joined by 至.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("健康管理", "2025-03-01 至 2035-03-01"), ShopBase.texts(row));
        // Clicking that row starts the services page for type 6 with its name and finishes the
        // current one.
        list.performItemClick(row, 1, 1);
        Intent other = started(main);
        assertEquals(6, other.getIntExtra("TYPE", 0));
        assertEquals("健康管理", other.getStringExtra("TITLE"));
        assertTrue(main.isFinishing());
    }
}
