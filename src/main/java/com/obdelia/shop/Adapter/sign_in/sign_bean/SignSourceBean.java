/*
 * Holds one bean record as a mutable bean with no logic: number and type as ints, createTime with
 * month and year as strings, the goods name and several codes. The title flag describes how the
 * record sits in the list rather than the record itself.
 */
package com.obdelia.shop.Adapter.sign_in.sign_bean;

/** One bean record of the bean details: where beans came from or what they bought, and when. */
public class SignSourceBean {
    private int number;
    private int type;
    /**
     * createTime, month and year are separate strings, and nothing here derives one from another,
     * so they must be filled consistently.
     */
    private String createTime;
    private String month;
    private String year;
    private String userCode;
    private String goodsName;
    private String orderBusinessCode;
    private String leBeansRecordCode;
    private int accountType;
    /** The first row of a month in the list, shown under its month header. */
    private boolean title;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOrderBusinessCode(String orderBusinessCode) {
        this.orderBusinessCode = orderBusinessCode;
    }

    public void setLeBeansRecordCode(String leBeansRecordCode) {
        this.leBeansRecordCode = leBeansRecordCode;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
