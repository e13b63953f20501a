/*
 * Plain data holder for a two-level tree of goods classes, with an outer class that holds a list
 * of inner classes and no logic beyond get and set. Int fields start at 0, boolean at false and
 * references at null until a setter runs. The inner bean's select flag is the state
 * Classify_Left_adapter toggles and reads for highlighting. Its icon, name and goodsClassCode are
 * what Classify_Right_Adapter shows and sends to SearchResultActivity.
 */
package com.obdelia.shop.Adapter.classify;

import java.util.List;

/** A first-level goods class with its second-level ones. */
public class ClassifyBean {
    /**
     * The child classes. This stays null until set, because no default list is created.
     */
    private List<GoodsClassGovernmentListBean> goodsClassGovernmentList;
    private String name;
    private String governmentCode;
    private int status;
    private String parentGoodsClassGovernmentCode;
    private String goodsClassCode;
    private String parentGoodsClassCode;
    private String goodsClassGovernmentCode;
    /**
     * Kept as the raw int that was set, not turned into a boolean.
     */
    private int isGroup;
    /**
     * Defaults to false. Nothing in this holder keeps it consistent with the children's select
     * flags.
     */
    private boolean select;

    public List<GoodsClassGovernmentListBean> getGoodsClassGovernmentList() {
        return goodsClassGovernmentList;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through the getter.
     */
    public void setGoodsClassGovernmentList(List<GoodsClassGovernmentListBean> goodsClassGovernmentList) {
        this.goodsClassGovernmentList = goodsClassGovernmentList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getParentGoodsClassGovernmentCode() {
        return parentGoodsClassGovernmentCode;
    }

    public void setParentGoodsClassGovernmentCode(String parentGoodsClassGovernmentCode) {
        this.parentGoodsClassGovernmentCode = parentGoodsClassGovernmentCode;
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

    public String getGoodsClassGovernmentCode() {
        return goodsClassGovernmentCode;
    }

    public void setGoodsClassGovernmentCode(String goodsClassGovernmentCode) {
        this.goodsClassGovernmentCode = goodsClassGovernmentCode;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** A second-level goods class (the server sends its own sub-list as text, kept as is). */
    public static class GoodsClassGovernmentListBean {
        private String name;
        /**
         * Image path that Classify_Right_Adapter passes through MyCommon.getImgUrl before loading.
         */
        private String icon;
        private String governmentCode;
        private int status;
        private String parentGoodsClassGovernmentCode;
        private String goodsClassCode;
        private String parentGoodsClassCode;
        /**
         * Sent as the "goodsClassCode" extra when a second-level class cell is tapped.
         */
        private String goodsClassGovernmentCode;
        private int isGroup;
        /**
         * View state. Classify_Left_adapter sets it true on the tapped bean and false on every
         * other bean in its list.
         */
        private boolean select;
        /**
         * Held as plain text and only settable, with no parsing into child beans.
         */
        private String goodsClassGovernmentList;

        /**
         * Shown as the row text in the left column and as the cell name in the right grid.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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

        public String getParentGoodsClassGovernmentCode() {
            return parentGoodsClassGovernmentCode;
        }

        public void setParentGoodsClassGovernmentCode(String parentGoodsClassGovernmentCode) {
            this.parentGoodsClassGovernmentCode = parentGoodsClassGovernmentCode;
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

        public String getGoodsClassGovernmentCode() {
            return goodsClassGovernmentCode;
        }

        public void setGoodsClassGovernmentCode(String goodsClassGovernmentCode) {
            this.goodsClassGovernmentCode = goodsClassGovernmentCode;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setGoodsClassGovernmentList(String goodsClassGovernmentList) {
            this.goodsClassGovernmentList = goodsClassGovernmentList;
        }
    }
}
