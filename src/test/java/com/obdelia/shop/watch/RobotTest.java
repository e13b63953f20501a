/*
 * Tests the robot screen reached from the health home's device row, with a robot seeded for the
 * logged-in user. robot() opens the home, waits for the device view and follows it to the robot
 * screen, and each test goes on to one of its screens: alarms and the doctor, the emergency
 * contact, or the family list. The contact test runs the path twice to check that a saved contact
 * turns the add button into edit and fills in the name.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.ZhiXiangActivity;
import com.obdelia.shop.zhiXiang.robot.ObdeLiaRobotActivity;
import com.obdelia.shop.zhiXiang.robot.RobotAlarmActivity;
import com.obdelia.shop.zhiXiang.robot.RobotContactActivity;
import com.obdelia.shop.zhiXiang.robot.RobotDoctorActivity;
import com.obdelia.shop.zhiXiang.robot.RobotFamilyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The robot opened from the health home: its alarms, the emergency contact, the video doctor, the family. */
public class RobotTest extends WatchBase {

    @Before
    public void robotBound() throws Exception {
        loginAs("13800000001");
        // Seeds one device of type xiaoLe for user code U1001; the home lists it in its device row
        // under tag 1.
        server.db.getJSONArray("healthDevices").put(new JSONObject().put("userCode", "U1001").put("type", "xiaoLe")
                .put("device", new JSONObject().put("sn", "R70001").put("deviceId", "R70001")));
    }

    private static ObdeLiaRobotActivity robot() {
        ZhiXiangActivity home = open(ZhiXiangActivity.class, new Intent());
        // The device row fills in after loading, so the test waits for the view tagged 1 before
        // clicking it.
        waitFor(() -> home.findViewById(R.id.ll_myDevice).findViewWithTag(1) != null);
        home.findViewById(R.id.ll_myDevice).findViewWithTag(1).performClick();
        return follow(home, ObdeLiaRobotActivity.class);
    }

    @Test
    public void theRobotOpensItsAlarmsAndTheDoctor() {
        ObdeLiaRobotActivity robot = robot();
        robot.findViewById(R.id.tv_alarm).performClick();
        RobotAlarmActivity alarms = follow(robot, RobotAlarmActivity.class);
        waitFor(() -> rows(alarms, android.R.id.list) == 1);
        // The one alarm's type is read as the third text in the list.
        assertEquals("跌倒报警", texts(alarms.findViewById(android.R.id.list)).get(2));
        robot.findViewById(R.id.tv_doctor).performClick();
        follow(robot, RobotDoctorActivity.class);
    }

    @Test
    public void theEmergencyContactIsAddedThenEdited() throws Exception {
        // The call permission is granted before the contact screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ObdeLiaRobotActivity robot = robot();
        robot.findViewById(R.id.tv_contact).performClick();
        RobotContactActivity contact = follow(robot, RobotContactActivity.class);
        // With no contact saved, the save button reads as add; after saving, it reads as edit.
        assertEquals("添加", texts(contact.findViewById(R.id.btn_save)).get(0));
        type(contact, R.id.edit_phone, "13900000002");
        tap(contact, R.id.btn_save);
        assertEquals("联系人姓名不能为空", toast());
        type(contact, R.id.edit_name, "王小明");
        // A ten-digit number is refused as badly formed.
        type(contact, R.id.edit_phone, "1390000000");
        tap(contact, R.id.btn_save);
        assertEquals("手机号格式错误", toast());
        type(contact, R.id.edit_phone, "13900000002");
        tap(contact, R.id.btn_save);
        waitFor(() -> "添加成功".equals(toast()));
        // The contact's phone is saved on the user record for U1001 as urgencyPhone.
        assertEquals("13900000002", server.find("users", "userCode", "U1001").getString("urgencyPhone"));

        // The whole path is walked again so the contact screen loads the saved contact afresh.
        robot = robot();
        robot.findViewById(R.id.tv_contact).performClick();
        contact = follow(robot, RobotContactActivity.class);
        assertEquals("修改", texts(contact.findViewById(R.id.btn_save)).get(0));
        assertEquals("王小明", ((EditText) contact.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void aFamilyMemberIsAddedToTheList() {
        ObdeLiaRobotActivity robot = robot();
        robot.findViewById(R.id.tv_family).performClick();
        RobotFamilyActivity family = follow(robot, RobotFamilyActivity.class);
        // The family list already holds one member before any add.
        waitFor(() -> rows(family, R.id.robot_family_lv) == 1);

        family.findViewById(R.id.reuse_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("王小红");
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText("13900000003");
        // Name and phone alone are not enough: without the relation the dialog is refused with the
        // fill-in-all toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请补全家庭成员信息".equals(toast()));

        family.findViewById(R.id.reuse_add).performClick();
        // A new dialog is taken for the second try, as the first one was answered.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("王小红");
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText("13900000003");
        ((EditText) dialog.findViewById(R.id.edit_guanxi)).setText("女儿");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the relation filled in, the member is added and the list grows to two rows.
        waitFor(() -> rows(family, R.id.robot_family_lv) == 2);
        assertEquals("女儿", texts(family.findViewById(R.id.robot_family_lv)).get(4));
    }
}
