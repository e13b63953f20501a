/*
 * Checks the family doctor package list and the robot screen's video-doctor button against the
 * cards the server holds for the logged-in user. An owned package's button reads 立即进入 and opens
 * its services page. A package not owned reads 立即开通 and shows a sale popup, whose purchase button
 * opens the pay screen with the price and type. Without a login the server's refusal shows as a
 * toast and nothing opens.
 */
package com.obdelia.shop.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.microDoctor.DoctorPayActivity;
import com.obdelia.shop.microDoctor.MicroDoctorActivity;
import com.obdelia.shop.microDoctor.MicroMainActivity;
import com.obdelia.shop.zhiXiang.robot.RobotDoctorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The package list ("家庭医生") and the robot's video-doctor entry. */
public class PackagesTest extends DoctorBase {

    /**
     * Reads a TextView's text from either an activity or a view root, so one helper serves both
     * screens and popup contents.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void ownedPackageOpensAndAnotherIsOfferedForSale() throws Exception {
        loginAs("13800000001");
        MicroDoctorActivity packages = Robolectric.buildActivity(MicroDoctorActivity.class).setup().get();
        // The button texts come from the server's reply, so the first check waits; type 4's button
        // is checked right after, on the same reply.
        waitFor(() -> text(packages, R.id.micro_btn_1).equals("立即进入"));
        assertEquals("立即开通", text(packages, R.id.micro_btn_4));

        packages.findViewById(R.id.micro_btn_1).performClick();
        Intent main = started(packages);
        assertEquals(MicroMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("TYPE", 0));
        assertEquals("标准套餐", main.getStringExtra("TITLE"));

        packages.findViewById(R.id.micro_btn_4).performClick();
        PopupWindow popup = popup();
        View sale = popup.getContentView();
        assertEquals("视频医生", text(sale, R.id.pop_title));
        assertEquals("599.0", text(sale, R.id.pop_price));
        // The sale popup for type 4 hides the pop_srys row.
        assertEquals(View.GONE, sale.findViewById(R.id.pop_srys).getVisibility());
        sale.findViewById(R.id.payTwo).performClick();
        Intent pay = started(packages);
        assertEquals(DoctorPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(599.0, pay.getDoubleExtra("payMoney", 0), 0);
        assertEquals(4, pay.getIntExtra("PackageType", 0));
        // Choosing the purchase dismisses the popup as it starts the pay screen.
        assertFalse(popup.isShowing());
    }

    @Test
    public void descriptionHasNoPurchase() throws Exception {
        loginAs("13800000001");
        MicroDoctorActivity packages = Robolectric.buildActivity(MicroDoctorActivity.class).setup().get();
        // The description entry uses the same popup but hides its purchase row.
        packages.findViewById(R.id.micro_doctor_say_2).performClick();
        View about = popup().getContentView();
        assertEquals("至尊套餐", text(about, R.id.pop_title));
        assertEquals(View.GONE, about.findViewById(R.id.pop_mai_ll).getVisibility());
    }

    @Test
    public void withoutLoginTheServerRefuses() {
        MicroDoctorActivity packages = Robolectric.buildActivity(MicroDoctorActivity.class).setup().get();
        toast("请先登录");
        // Both refusals show the same text, so the first toast is cleared; otherwise the second
        // wait would pass on the old toast.
        ShadowToast.reset();
        packages.findViewById(R.id.micro_btn_4).performClick();
        toast("请先登录");
        // The button click opens neither a popup nor a screen.
        assertNull(shadowOf(packages.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(packages).getNextStartedActivity());
    }

    @Test
    public void robotVideoDoctorEntersTheOpenPackageOrOffersIt() throws Exception {
        loginAs("13800000002");
        RobotDoctorActivity robot = Robolectric.buildActivity(RobotDoctorActivity.class).setup().get();
        // For the user without this package, the robot's button shows the sale popup with its
        // purchase row visible.
        robot.findViewById(R.id.micro_btn_4).performClick();
        View sale = popup().getContentView();
        assertEquals("599.0", text(sale, R.id.pop_price));
        assertEquals(View.VISIBLE, sale.findViewById(R.id.pop_mai_ll).getVisibility());

        loginAs("13800000001");
        RobotDoctorActivity owner = Robolectric.buildActivity(RobotDoctorActivity.class).setup().get();
        waitFor(() -> text(owner, R.id.micro_btn_4).equals("立即进入"));
        owner.findViewById(R.id.micro_btn_4).performClick();
        // For the owning user, the robot's button opens the services page with TYPE 1, not 4.
        Intent main = started(owner);
        assertEquals(MicroMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("TYPE", 0));
    }
}
