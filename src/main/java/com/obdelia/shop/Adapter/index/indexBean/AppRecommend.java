/*
 * Plain get-and-set holder for one goods entry, with no logic. ProductListAdapter and
 * Classify_Right_Adapter read only floorPrice, name, head1 and goodsCode from it. floorPrice is a
 * double turned into text with String.valueOf before MyCommon.changePriceSize, so 12 arrives as
 * "12.0" and 12.5 as "12.5".
 */
package com.obdelia.shop.Adapter.index.indexBean;

/** A goods row of the home page, a search or a class: the lowest price, the first image and the codes. */
public class AppRecommend {
    /**
     * Defaults to 0.0 when never set, which would display as "0.0".
     */
    private double floorPrice;
    private String name;
    private String nameMore;
    private String governmentCode;
    private int status;
    private String businessCode;
    private int goodsType;
    /**
     * Passed as the "goodsCode" extra that opens IndexToGoodsDetailActivity.
     */
    private String goodsCode;
    /**
     * Plain int count, 0 until set. No adapter here checks it before showing the goods.
     */
    private int stock;
    /**
     * Image path loaded through MyCommon.getImgUrl as the goods cell picture.
     */
    private String head1;
    /**
     * Stored as given, with no parsing here.
     */
    private String details;

    public double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameMore() {
        return nameMore;
    }

    public void setNameMore(String nameMore) {
        this.nameMore = nameMore;
    }

    public String getGovernmentCode() {
        return governmentCode;
    }

    public void setGovernmentCode(String governmentCode) {
        this.governmentCode = governmentCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getHead1() {
        return head1;
    }

    public void setHead1(String head1) {
        this.head1 = head1;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
