/*
 * Callback that receives the area, address, codes, name and phone of the tapped address row.
 */
package com.obdelia.shop.Adapter.goods_detail;

public interface ISelectorAddress {
    void selectorItem(String areaNames, String receiveAddress, String areaCode,
                      String userAddressCode, String receiveName, String receivePhone);
}
