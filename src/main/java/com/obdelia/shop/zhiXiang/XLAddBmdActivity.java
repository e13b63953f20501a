package com.obdelia.shop.zhiXiang;

/**
 * The watch's whitelist (白名单), the numbers that may call it: AddPhoneActivity's screen over
 * api/ToGWatch/ListBmdByPhone and AddBmd.
 */
public class XLAddBmdActivity extends AddPhoneActivity {

    @Override
    protected String title() {
        return "白名单";
    }

    @Override
    protected String kind() {
        return "Bmd";
    }
}
