/*
 * Walks a logged-in user through the volunteer screens against the test server. The walk starts
 * from the home adapter's volunteer row and goes to the sign-up page and then the centre; from the
 * centre's page each screen is opened in turn. Further tests find and join an activity, follow and
 * join an organization, and clock in. Server answers come through ask(), which returns either a
 * message string for a refusal or the data, with JSONObject.NULL for a success without data.
 * volunteer() writes straight into the server's data, so each test chooses the moment the user
 * becomes a volunteer.
 */
package com.obdelia.shop.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.Adapter.index.IndexAdapter;
import com.obdelia.shop.R;
import com.obdelia.shop.housekeeper.PageBase;
import com.obdelia.shop.zhiYuanZhe.CreatHuoDongActivity;
import com.obdelia.shop.zhiYuanZhe.CreatOrganizationActivity;
import com.obdelia.shop.zhiYuanZhe.DaKaActivity;
import com.obdelia.shop.zhiYuanZhe.FindHuoDongActivity;
import com.obdelia.shop.zhiYuanZhe.HuodongInfoActivity;
import com.obdelia.shop.zhiYuanZhe.JoinZuZhiActivity;
import com.obdelia.shop.zhiYuanZhe.MyGuanZhuActivity;
import com.obdelia.shop.zhiYuanZhe.MyHuoDongActivity;
import com.obdelia.shop.zhiYuanZhe.MyJiaRuActivity;
import com.obdelia.shop.zhiYuanZhe.MyZuZhiActivity;
import com.obdelia.shop.zhiYuanZhe.OrganizationInfoActivity;
import com.obdelia.shop.zhiYuanZhe.VcentreActivity;
import com.obdelia.shop.zhiYuanZhe.VolunteerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Signing up as a volunteer from the home tab, the centre, activities, organizations and the clock-in. */
public class VolunteerTest extends PageBase {
    /**
     * ME is the logged-in phone number; C is the folder the centre's pages are loaded from;
     * EditTest reuses both.
     */
    static final String ME = "13800000001", C = "volunteer/vCentre/";

    @Before
    public void login() throws Exception {
        loginAs(ME);
    }

    /** Makes the user a volunteer, as signing up does. */
    static void volunteer(String phone) throws Exception {
        // Appends to the server's volunteers array without checking for an entry already there, so
        // each test calls it at most once for a phone.
        server.db.getJSONArray("volunteers").put(new JSONObject().put("phone", phone).put("realName", "张阿姨").put("skill", ""));
    }

    /**
     * Casts to a JSONArray, so a refusal string from ask() shows up as a ClassCastException rather
     * than a failed comparison.
     */
    static String first(Object list, String field) throws Exception {
        return ((JSONArray) list).getJSONObject(0).getString(field);
    }

    @Test
    public void theHomeVolunteerRowOpensTheSignUpWhichGoesOnToTheCentre() throws Exception {
        // A bare activity is enough to host the home adapter and to record the screen its row
        // starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IndexAdapter adapter = new IndexAdapter(home);
        // Both lists are set empty before views are created; the test then takes position 2 as the
        // row holding the volunteer button.
        adapter.setBannerlist(new ArrayList<>());
        adapter.setAppFirstClassList(new ArrayList<>());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        row.itemView.findViewById(R.id.volunteer).performClick();

        VolunteerActivity signUp = follow(home, VolunteerActivity.class);
        assertEquals("注册志愿者", title(signUp));
        WebView page = page(signUp, R.id.volunteer, "volunteer/volunteer.html");
        assertEquals(ME, js(page, "getLoginnum"));
        // Before registering, the info request answers with the register-first message.
        assertEquals("请先注册志愿者", ask("Volunteer/Info", ME));
        // A blank real name is refused after trimming, as " " shows.
        assertEquals("真实姓名不能为空", ask("Volunteer/Register", ME, "realName", " ", "idCard", "110101195001011234"));
        assertEquals(JSONObject.NULL, ask("Volunteer/Register", ME, "realName", "张阿姨", "idCard", "110101195001011234", "skill", "编织"));
        // Registering a second time with the same phone is refused with the already-a-volunteer
        // message.
        assertEquals("您已是志愿者", ask("Volunteer/Register", ME, "realName", "张阿姨", "idCard", "110101195001011234"));

        js(page, "sendVcentre");
        // Going on to the centre finishes the sign-up screen, so back does not return to it.
        assertTrue(signUp.isFinishing());
        VcentreActivity centre = follow(signUp, VcentreActivity.class);
        assertEquals("志愿者中心", title(centre));
        page(centre, R.id.vcentre, C + "centre.html");
        // The skill given at registration is kept and returned by the info request.
        assertEquals("编织", ((JSONObject) ask("Volunteer/Info", ME)).getString("skill"));
    }

    @Test
    public void theCentreOpensEachOfItsScreens() throws Exception {
        VcentreActivity centre = open(VcentreActivity.class, new Intent());
        WebView page = page(centre, R.id.vcentre, C + "centre.html");
        // Each row holds the page's bridge method, the screen it must open, and that screen's
        // expected title.
        Object[][] screens = {{"daKa", DaKaActivity.class, "志愿者打卡"}, {"createHuoDong", CreatHuoDongActivity.class, "活动编辑"},
                {"createZuZhi", CreatOrganizationActivity.class, "组织编辑"}, {"joinZuZhi", JoinZuZhiActivity.class, "加入组织"},
                {"findHuoDong", FindHuoDongActivity.class, "活动报名"}, {"myGuanZhu", MyGuanZhuActivity.class, "我的关注"},
                {"myJiaRu", MyJiaRuActivity.class, "我的加入"}, {"myZuZhi", MyZuZhiActivity.class, "我的组织"},
                {"myHuoDong", MyHuoDongActivity.class, "我的活动"}};
        for (Object[] screen : screens) {
            js(page, (String) screen[0]);
            // The class is held as Object in the table, so the cast to Class<Activity> is
            // unchecked.
            @SuppressWarnings("unchecked")
            Activity opened = follow(centre, (Class<Activity>) screen[1]);
            assertEquals(screen[2], title(opened));
        }
    }

    @Test
    public void anActivityIsFoundAndJoinedByVolunteersOnly() throws Exception {
        FindHuoDongActivity find = open(FindHuoDongActivity.class, new Intent());
        WebView list = page(find, R.id.findHuoDong, C + "findHuodong/findHuodong.html");
        // An empty "mine" value asks for all activities; the first one the server holds, H1, is
        // still open for sign-up.
        assertEquals("报名中", first(ask("Volunteer/HuoDongList", ME, "mine", ""), "status"));
        // The find list passes both the id and the status, which the info page reads back through
        // getId and getHuodongStatus.
        js(list, "sendHuoDong", "H1", "报名中");
        HuodongInfoActivity info = follow(find, HuodongInfoActivity.class);
        WebView page = page(info, R.id.huodongInfo, C + "huodongInfo/huodongInfo.html");
        assertEquals("H1", js(page, "getId"));
        assertEquals("报名中", js(page, "getHuodongStatus"));
        // Joining an activity needs a volunteer, so the same request is refused first and succeeds
        // only after volunteer().
        assertEquals("请先注册志愿者", ask("Volunteer/HuoDongJoin", ME, "id", "H1"));

        volunteer(ME);
        assertEquals(JSONObject.NULL, ask("Volunteer/HuoDongJoin", ME, "id", "H1"));
        // A second join of the same activity is refused as already signed up.
        assertEquals("您已报名该活动", ask("Volunteer/HuoDongJoin", ME, "id", "H1"));
        js(page, "showToast", "报名成功");
        assertEquals("报名成功", toast());

        MyJiaRuActivity joined = open(MyJiaRuActivity.class, new Intent());
        WebView mine = page(joined, R.id.JiaRu, C + "huodongJoined/huodongJoined.html");
        // The "join" value lists the activities the user has signed up for.
        assertEquals("H1", first(ask("Volunteer/HuoDongList", ME, "mine", "join"), "id"));
        js(mine, "sendHuoDong", "H1", "报名中");
        assertEquals("H1", follow(joined, HuodongInfoActivity.class).id);
    }

    @Test
    public void anOrganizationIsFollowedThenJoinedByAVolunteer() throws Exception {
        JoinZuZhiActivity join = open(JoinZuZhiActivity.class, new Intent());
        WebView list = page(join, R.id.joinZuZhi, C + "joinOrganization/joinOrganization.html");
        assertEquals("Z1", first(ask("Volunteer/ZuZhiList", ME, "mine", ""), "id"));
        js(list, "sendZuZhi", "Z1");
        OrganizationInfoActivity org = follow(join, OrganizationInfoActivity.class);
        WebView page = page(org, R.id.organizationInfo, C + "organizationInfo/organizationInfo.html");
        // Opened from the join list, the info page reports self as "2", not the "1" of one's own
        // organizations.
        assertEquals("2", js(page, "getSelf"));
        assertEquals("Z1", js(page, "getId"));
        // Following succeeds before registering, unlike joining, which is refused next.
        assertEquals(JSONObject.NULL, ask("Volunteer/ZuZhiFollow", ME, "id", "Z1"));
        assertEquals("请先注册志愿者", ask("Volunteer/ZuZhiJoin", ME, "id", "Z1"));
        volunteer(ME);
        assertEquals(JSONObject.NULL, ask("Volunteer/ZuZhiJoin", ME, "id", "Z1"));
        // The organization's info lists its activities, with H1 first.
        assertEquals("H1", first(((JSONObject) ask("Volunteer/ZuZhiInfo", ME, "id", "Z1")).get("huodongs"), "id"));

        MyGuanZhuActivity follows = open(MyGuanZhuActivity.class, new Intent());
        WebView mine = page(follows, R.id.myGuanZhu, C + "organizationGuanzhu/organizationGuanzhu.html");
        assertEquals("Z1", first(ask("Volunteer/ZuZhiList", ME, "mine", "follow"), "id"));
        // The follow list for activities includes H1, the activity of the followed organization
        // Z1.
        assertEquals("H1", first(ask("Volunteer/HuoDongList", ME, "mine", "follow"), "id"));
        js(mine, "sendZuZhi", "Z1");
        assertEquals("2", follow(follows, OrganizationInfoActivity.class).getIntent().getStringExtra("self"));
        js(mine, "createHuoDong");
        // Creating from the follow screen starts the editor with no "Datas" extra at all, rather
        // than an empty one.
        assertNull(follow(follows, CreatHuoDongActivity.class).getIntent().getStringExtra("Datas"));
    }

    @Test
    public void aVolunteerClocksInOnceADayAtAnActivityJoined() throws Exception {
        volunteer(ME);
        DaKaActivity daKa = open(DaKaActivity.class, new Intent());
        WebView page = page(daKa, R.id.daKa, C + "daKa/daKa.html");
        assertEquals(ME, js(page, "getLoginnum"));
        // Clocking in needs the user to have joined the activity first.
        assertEquals("请先报名该活动", ask("Volunteer/DaKa", ME, "id", "H1"));
        ask("Volunteer/HuoDongJoin", ME, "id", "H1");
        assertEquals("H1", first(ask("Volunteer/HuoDongList", ME, "mine", "join"), "id"));
        assertEquals(JSONObject.NULL, ask("Volunteer/DaKa", ME, "id", "H1"));
        // A second clock-in on the same day is refused, and only one is counted in the info.
        assertEquals("今天已打卡", ask("Volunteer/DaKa", ME, "id", "H1"));
        assertEquals(1, ((JSONObject) ask("Volunteer/Info", ME)).getInt("daKas"));
        js(page, "showToast", "打卡成功");
        // The toast may appear after the page call returns, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> "打卡成功".equals(toast()));
    }
}
