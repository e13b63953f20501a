/*
 * Plain holder for one order line (goods name, image, price, quantity) and its attribute pairs,
 * with no logic. ItemsRecyclerAdapter reads the same keys (attributeList, attributeValue,
 * goodsName, goodsImg, goodsPrice, number) directly from JSON instead of through this class.
 */
package com.obdelia.shop.Adapter.order_detail;

import java.util.List;

/** One line of an order: the goods, its price, how many and the attributes chosen. */
public class OrderDetailsBean {
    /**
     * Null until set, because no empty list is created.
     */
    private List<AttributeListBean> attributeList;
    private int number;
    private String goodsName;
    private String goodsImg;
    /**
     * Price as a double, 0.0 until set.
     */
    private double goodsPrice;

    public List<AttributeListBean> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<AttributeListBean> attributeList) {
        this.attributeList = attributeList;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * One attribute pair. The name can be set but has no getter, while the value can be both set
     * and read.
     */
    public static class AttributeListBean {
        private String attributeName;
        private String attributeValue;

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        /**
         * The value that the order rows join with spaces to build the attribute line.
         */
        public String getAttributeValue() {
            return attributeValue;
        }

        public void setAttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
        }
    }
}
