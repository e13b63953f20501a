/*
 * Plain get-and-set holder for a first-level goods class, with no logic. Ints start at 0 and
 * strings at null until a setter runs. It carries the same codes as ClassifyBean plus sort and
 * icon, but has no child list.
 */
package com.obdelia.shop.Adapter.index.indexBean;

/** A first-level goods class as the home page lists them. */
public class AppFirstClassList {
    private String name;
    private int isGroup;
    /**
     * Kept as the int that was set. Nothing in this class orders by it.
     */
    private int sort;
    /**
     * Image path. Other holders pass such paths through MyCommon.getImgUrl before loading.
     */
    private String icon;
    /**
     * Government-side code of the class, distinct from goodsClassCode.
     */
    private String goodsClassGovernmentCode;
    /**
     * Raw int, 0 until set.
     */
    private int status;
    private String governmentCode;
    /**
     * The class code that Classify_Right_Adapter sends to SearchResultActivity for second-level
     * classes.
     */
    private String goodsClassCode;
    /**
     * Codes of the parent class, null for an entry whose parent was never set.
     */
    private String parentGoodsClassCode;
    private String parentGoodsClassGovernmentCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGoodsClassGovernmentCode() {
        return goodsClassGovernmentCode;
    }

    public void setGoodsClassGovernmentCode(String goodsClassGovernmentCode) {
        this.goodsClassGovernmentCode = goodsClassGovernmentCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGovernmentCode() {
        return governmentCode;
    }

    public void setGovernmentCode(String governmentCode) {
        this.governmentCode = governmentCode;
    }

    public String getGoodsClassCode() {
        return goodsClassCode;
    }

    public void setGoodsClassCode(String goodsClassCode) {
        this.goodsClassCode = goodsClassCode;
    }

    public String getParentGoodsClassCode() {
        return parentGoodsClassCode;
    }

    public void setParentGoodsClassCode(String parentGoodsClassCode) {
        this.parentGoodsClassCode = parentGoodsClassCode;
    }

    public String getParentGoodsClassGovernmentCode() {
        return parentGoodsClassGovernmentCode;
    }

    public void setParentGoodsClassGovernmentCode(String parentGoodsClassGovernmentCode) {
        this.parentGoodsClassGovernmentCode = parentGoodsClassGovernmentCode;
    }
}
