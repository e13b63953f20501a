/*
 * Holds one card or package record as plain mutable fields, each with a getter and setter. Nothing
 * is validated, derived or copied, so each value reads back exactly as it was set. Times are kept
 * as strings, not parsed dates, and the price is a double.
 */
package com.obdelia.shop.microDoctor.bean;

public class MicroCard {
    private String UserCode;
    private String CardNumber;
    private String DuiNumber;

    private String PayType;
    /**
     * This is a binary double, so a price such as 0.1 is stored only approximately, and sums of
     * prices can drift in the last digits.
     */
    private double PayPrice;
    private String GovernmentCode;
    private String TradeNo;
    /**
     * StartTime and StopTime are free-form strings. No format is enforced here, and this class
     * never compares them.
     */
    private String StartTime;
    private String StopTime;
    private String YearCardCode;
    /**
     * Status and PackageType are ints that default to 0 until set, so an unset card can't be told
     * apart from one set to 0.
     */
    private int Status;
    private int PackageType;

    public int getPackageType() {
        return PackageType;
    }

    public void setPackageType(int packageType) {
        PackageType = packageType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getYearCardCode() {
        return YearCardCode;
    }

    public void setYearCardCode(String yearCardCode) {
        YearCardCode = yearCardCode;
    }


    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }




    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getDuiNumber() {
        return DuiNumber;
    }

    public void setDuiNumber(String duiNumber) {
        DuiNumber = duiNumber;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public double getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(double payPrice) {
        PayPrice = payPrice;
    }

    public String getGovernmentCode() {
        return GovernmentCode;
    }

    public void setGovernmentCode(String governmentCode) {
        GovernmentCode = governmentCode;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }



    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
