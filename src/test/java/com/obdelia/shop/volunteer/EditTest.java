/*
 * Drives the activity and organization editor screens end to end against the test server. Each
 * test opens an editor with an empty "Datas" extra and has its page open the gallery. The pick()
 * helper answers that request with a temporary file, and the page uploads the file, which is then
 * checked byte for byte on the server. The record is saved through the server API, the editor
 * closes with RESULT_OK, and the "mine" list screen reopens the editor for result with the saved
 * item's JSON. Before every test the user is logged in and already registered as a volunteer.
 */
package com.obdelia.shop.volunteer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.housekeeper.PageBase;
import com.obdelia.shop.zhiYuanZhe.CreatHuoDongActivity;
import com.obdelia.shop.zhiYuanZhe.CreatOrganizationActivity;
import com.obdelia.shop.zhiYuanZhe.HuodongInfoActivity;
import com.obdelia.shop.zhiYuanZhe.MyHuoDongActivity;
import com.obdelia.shop.zhiYuanZhe.MyZuZhiActivity;
import com.obdelia.shop.zhiYuanZhe.OrganizationInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

/** Creating and editing activities and organizations, with their images uploaded, and the lists of one's own. */
public class EditTest extends PageBase {
    /**
     * Shared with VolunteerTest, so both classes act as the same phone number and resolve pages
     * under the same centre folder.
     */
    private static final String ME = VolunteerTest.ME, C = VolunteerTest.C;
    /**
     * Written into every picked image; the upload checks compare the server's stored copy against
     * this array, so both sides change together.
     */
    private final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /**
     * Runs before each test: the login comes first, then the user is added to the server's
     * volunteers so no request meets the register-first answer.
     */
    @Before
    public void login() throws Exception {
        loginAs(ME);
        VolunteerTest.volunteer(ME);
    }

    /** Answers the gallery the page opened with an image (a file of the device), or a cancel. */
    private String pick(Activity editor, int requestCode, boolean cancel) throws Exception {
        // Reads only the next activity started for result, so each page call that opens the
        // gallery must be answered by exactly one pick() before the next one.
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // The returned path is what the page should receive back, as lastCall() is compared
        // against it by the callers.
        File image = File.createTempFile("img", ".png");
        Files.write(image.toPath(), png);
        // A cancel still attaches the data intent; the logo case shows that the page then gets no
        // new call, as its last call stays the cover result.
        shadowOf(editor).receiveResult(pick.intent, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(galleryImage(editor.getContentResolver(), image.getPath())));
        return image.getPath();
    }

    /** The last call the screen made on its page, and its one string argument. */
    private static String[] lastCall(WebView page) throws Exception {
        // Splits a call of the form name(args) into its name and first argument; for
        // resultFengMianPath("/tmp/img1.png") the text between the parentheses is wrapped in
        // brackets, parsed as a JSON array and yields /tmp/img1.png. It assumes the closing
        // parenthesis is the last character and that the arguments are valid JSON.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return new String[]{js.substring(0, js.indexOf('(')), new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").getString(0)};
    }

    @Test
    public void anActivityIsCreatedWithItsCoverThenFoundAndEditedFromMine() throws Exception {
        // An empty "Datas" means a new activity, which the page reads back as "" through getDatas.
        CreatHuoDongActivity editor = open(CreatHuoDongActivity.class, new Intent().putExtra("Datas", ""));
        WebView page = page(editor, R.id.createhuodong, C + "createHuoDong/createHuoDong.html");
        assertEquals("", js(page, "getDatas"));
        js(page, "openFengmianImg");
        // The cover is requested with code 1 and reported through resultFengMianPath; the logo
        // uses code 2.
        String cover = pick(editor, 1, false);
        assertArrayEquals(new String[]{"resultFengMianPath", cover}, lastCall(page));
        js(page, "openLogoImg");
        pick(editor, 2, true);
        assertEquals("resultFengMianPath", lastCall(page)[0]);

        // The upload answers asynchronously, so the test waits for the resultMessage callback
        // before reading it.
        js(page, "uploadImg", server.url() + "Volunteer/Upload", "1700000000000", "");
        waitFor(() -> shadowOf(page).getLastEvaluatedJavascript().startsWith("resultMessage"));
        JSONObject uploaded = new JSONObject(lastCall(page)[1]);
        // Only the cover was picked (the logo was cancelled), so the response reports ranking 1 of
        // count 1.
        assertEquals(1, uploaded.getInt("ranking"));
        assertEquals(1, uploaded.getInt("count"));
        String path = uploaded.getJSONObject("data").getString("FileURL");
        assertArrayEquals(png, server.stored(path));

        // A title of a single space is refused like an empty one, so the name check trims the
        // input.
        assertEquals("请输入活动名称", ask("Volunteer/HuoDongSave", ME, "title", " "));
        // An empty id creates a new record; the id the server assigns is read back from the answer
        // for the later lookups.
        JSONObject saved = (JSONObject) ask("Volunteer/HuoDongSave", ME, "id", "", "title", "社区义诊", "orgId", "Z1",
                "place", "和平里社区", "startTime", "2024-11-01 09:00", "quota", "30", "cover", path);
        js(page, "closeAndResume");
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        JSONObject found = (JSONObject) ask("Volunteer/HuoDongInfo", ME, "id", saved.getString("id"));
        assertEquals("社区义诊", found.getString("title"));
        assertEquals(path, found.getString("cover"));
        // The organization name is filled in by the server from orgId Z1, the organization the
        // server's data already holds.
        assertEquals("和平里志愿服务队", found.getString("orgName"));

        MyHuoDongActivity mine = open(MyHuoDongActivity.class, new Intent());
        WebView list = page(mine, R.id.myHuoDong, C + "myHuoDong/myHuoDong.html");
        // The new activity is expected first in the "own" list, which is why index 0 is compared
        // with the saved id.
        JSONObject own = ((JSONArray) ask("Volunteer/HuoDongList", ME, "mine", "own")).getJSONObject(0);
        assertEquals(saved.getString("id"), own.getString("id"));
        js(list, "sendHuoDong", own.getString("id"));
        // Opening from this list passes only the id, so the info screen's status is empty, unlike
        // the find list, which passes a status too.
        assertEquals("", follow(mine, HuodongInfoActivity.class).huodongStatus);
        js(list, "sendCreateHuoDong", own.toString());
        // The list starts the editor for result with request code 1, and its intent carries the
        // item's JSON, which getDatas returns unchanged.
        IntentForResult edit = forResult(mine, CreatHuoDongActivity.class, 1);
        CreatHuoDongActivity again = open(CreatHuoDongActivity.class, edit.intent);
        assertEquals(own.toString(), js(page(again, R.id.createhuodong, C + "createHuoDong/createHuoDong.html"), "getDatas"));
        // A different phone number may not edit this record and gets the only-your-own-content
        // message.
        assertEquals("只能编辑自己创建的内容", ask("Volunteer/HuoDongSave", "13800000002", "id", own.getString("id"), "title", "改"));
        ask("Volunteer/HuoDongSave", ME, "id", own.getString("id"), "title", "社区义诊（第二期）");
        js(page(again, R.id.createhuodong, C + "createHuoDong/createHuoDong.html"), "closeAndResume");
        // Hands the editor's result back to the list, which then finishes and starts itself
        // afresh, so the list reloads by restarting.
        answer(mine, edit, again);
        assertTrue(mine.isFinishing());
        follow(mine, MyHuoDongActivity.class);
        // The renamed title shows in the own list after the restart.
        assertEquals("社区义诊（第二期）", VolunteerTest.first(ask("Volunteer/HuoDongList", ME, "mine", "own"), "title"));
    }

    @Test
    public void anOrganizationIsCreatedWithItsLogoThenListedAsMine() throws Exception {
        CreatOrganizationActivity editor = open(CreatOrganizationActivity.class, new Intent().putExtra("Datas", ""));
        WebView page = page(editor, R.id.createOrganization, C + "createOrganization/createOrganization.html");
        js(page, "openXiangCe");
        // The organization's album uses request code 10000 and answers through resultLocalPath
        // instead of resultFengMianPath.
        String logo = pick(editor, 10000, false);
        assertArrayEquals(new String[]{"resultLocalPath", logo}, lastCall(page));
        js(page, "uploadImg", server.url() + "Volunteer/Upload", "1700000000000", "");
        waitFor(() -> shadowOf(page).getLastEvaluatedJavascript().startsWith("resultMessage"));
        String path = new JSONObject(lastCall(page)[1]).getJSONObject("data").getString("FileURL");
        assertArrayEquals(png, server.stored(path));

        // An empty name is refused with the organization-name message before anything is stored.
        assertEquals("请输入组织名称", ask("Volunteer/ZuZhiSave", ME, "name", ""));
        JSONObject saved = (JSONObject) ask("Volunteer/ZuZhiSave", ME, "name", "银发互助社", "intro", "邻里互助", "logo", path);
        js(page, "closeAndResume");
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        MyZuZhiActivity mine = open(MyZuZhiActivity.class, new Intent());
        WebView list = page(mine, R.id.myZuZhi, C + "myZuZhi/myZuZhi.html");
        JSONObject own = ((JSONArray) ask("Volunteer/ZuZhiList", ME, "mine", "own")).getJSONObject(0);
        assertEquals(saved.getString("id"), own.getString("id"));
        // The uploaded logo path is kept on the organization and returned in the own list.
        assertEquals(path, own.getString("logo"));
        js(list, "sendZuZhi", own.getString("id"));
        // Opening from one's own list marks the info screen with self "1"; the join and follow
        // lists pass "2".
        assertEquals("1", follow(mine, OrganizationInfoActivity.class).getIntent().getStringExtra("self"));
        js(list, "sendCreateZuZhi", own.toString());
        IntentForResult edit = forResult(mine, CreatOrganizationActivity.class, 1);
        CreatOrganizationActivity again = open(CreatOrganizationActivity.class, edit.intent);
        js(page(again, R.id.createOrganization, C + "createOrganization/createOrganization.html"), "closeAndResume");
        // As with activities, returning from the editor makes the organization list restart
        // itself.
        answer(mine, edit, again);
        follow(mine, MyZuZhiActivity.class);
    }
}
