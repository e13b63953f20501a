/*
 * Holds one delivery address record as plain mutable fields, each with a getter and setter and no
 * validation or other logic, so every value is stored and returned exactly as given. Alongside the
 * stored address data it carries a selection flag that starts false.
 */
package com.obdelia.shop.index.bean;

public class AddressBean {
    private String userCode;////用户唯一code
    private String receiveName;////收货人名称
    private String receivePhone;//收货人联系方式
    private String areaName;//城市名称
    private String areaCode;//城市区域code编号
    private String areaNamePath;//城市级别路径编号
    private String receiveAddress;//收货人地址
    /**
     * Kept as an int rather than a boolean, so it reads 0 until set; the class gives no meaning to
     * any particular value.
     */
    private int defaultStatus;//是否默认地址
    private String userAddressCode;//用户地址表编号
    /**
     * Named isSelect, but its accessors are isSelect() and setSelect, so under the JavaBeans
     * naming rule the property is called select, not isSelect.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix; calling
     * this is the only way the flag ever leaves false.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAreaNamePath() {
        return areaNamePath;
    }

    public void setAreaNamePath(String areaNamePath) {
        this.areaNamePath = areaNamePath;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUserAddressCode() {
        return userAddressCode;
    }

    public void setUserAddressCode(String userAddressCode) {
        this.userAddressCode = userAddressCode;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }
}
