/*
 * Tests the watch's family numbers and its whitelist: adding needs a name and a well-formed phone
 * number, and the whitelist refuses a number it already holds.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.obdelia.shop.R;
import com.obdelia.shop.zhiXiang.AddPhoneActivity;
import com.obdelia.shop.zhiXiang.XLAddBmdActivity;

import org.junit.Test;

/** The watch's family numbers and its whitelist: a number is added with its name, once. */
public class PhonesTest extends WatchBase {

    @Test
    public void aFamilyNumberIsAddedWithItsName() throws Exception {
        watchBound();
        AddPhoneActivity phones = open(AddPhoneActivity.class, new Intent());
        // The watch already has one family number, so a successful add makes two rows.
        waitFor(() -> rows(phones, R.id.lv_phone) == 1);
        type(phones, R.id.et_phone, "13900000002");
        tap(phones, R.id.btn_add);
        assertEquals("请输入联系人姓名", toast());
        type(phones, R.id.et_name, "女儿");
        // A nine-digit number is refused by its format before anything is sent.
        type(phones, R.id.et_phone, "139000000");
        tap(phones, R.id.btn_add);
        assertEquals("手机号格式错误", toast());
        type(phones, R.id.et_phone, "13900000002");
        tap(phones, R.id.btn_add);
        waitFor(() -> rows(phones, R.id.lv_phone) == 2);
        assertEquals("添加成功", toast());
        // The new number is read as the fourth text in the list.
        assertEquals("13900000002", texts(phones.findViewById(R.id.lv_phone)).get(3));
    }

    @Test
    public void theWhitelistKeepsANumberOnce() throws Exception {
        watchBound();
        XLAddBmdActivity whitelist = open(XLAddBmdActivity.class, new Intent());
        // The whitelist starts empty, so the test waits for its adapter rather than for a row
        // count.
        waitFor(() -> ((ListView) whitelist.findViewById(R.id.lv_phone)).getAdapter() != null);
        assertEquals(0, rows(whitelist, R.id.lv_phone));
        // The same name and number are added twice; the row count stays at 1 and the second try
        // ends in the already-added toast.
        for (int i = 0; i < 2; i++) {
            type(whitelist, R.id.et_name, "儿子");
            type(whitelist, R.id.et_phone, "13900000001");
            tap(whitelist, R.id.btn_add);
            waitFor(() -> rows(whitelist, R.id.lv_phone) == 1);
        }
        waitFor(() -> "该号码已添加".equals(toast()));
    }
}
