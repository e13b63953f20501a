/*
 * Callback through which AttributeAdapter reports the chosen combination's stock and price, or 0
 * and 0 when none matches.
 */
package com.obdelia.shop.Adapter.goods_detail;

public interface IAttribute {
    void setSelectAttribute(int stock,double price);
}
