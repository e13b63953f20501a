/*
 * Holds one goods record as mutable fields with plain getters and setters, plus static nested
 * types for its options. These are a list of AttributeBean groups, each with a list of
 * AttributeListBean options, and a list of GoodsPriceDTOListBean entries that each pair a size
 * code and colour code with a price and stock. No method computes or checks anything, and list
 * references are stored and handed back as given rather than copied. Price is kept in three forms:
 * floorPrice and priceMin as double, and price as a String.
 */
package com.obdelia.shop.index.bean;

import java.util.List;

public class GoodsBean {

    private String businessName;
    private String classNamePath;
    /**
     * A double, unlike the String price field further down; the class never converts between the
     * two or keeps them in step.
     */
    private double floorPrice;
    private String goodsClassBusinessCode;
    private String firstClassName;//一级分类名称

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getClassNamePath() {
        return classNamePath;
    }

    public void setClassNamePath(String classNamePath) {
        this.classNamePath = classNamePath;
    }

    public String getFirstClassName() {
        return firstClassName;
    }

    public void setFirstClassName(String firstClassName) {
        this.firstClassName = firstClassName;
    }

    /**
     * Declared between accessors rather than with the other fields; it stays null until
     * setAttribute(List) is called, so callers must check for null before iterating.
     */
    private List<AttributeBean> attribute;

    public double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * object's contents.
     */
    public List<AttributeBean> getAttribute() {
        return attribute;
    }

    /**
     * One of two setAttribute overloads. This one takes the list, while setAttribute(boolean)
     * further down writes the unrelated isAttribute flag, so the argument's type decides which
     * field changes.
     */
    public void setAttribute(List<AttributeBean> attribute) {
        this.attribute = attribute;
    }

    /**
     * One attribute group with its own code, name and option list; the list starts null and
     * nothing here builds it.
     */
    public static class AttributeBean {
        private String attributeCode;//属性编号
        private String attributeName;//属性名称
        private List<AttributeListBean> attributeList;
        /**
         * Because the accessors are isHasAttribute() and setHasAttribute, the JavaBeans property
         * name is hasAttribute, not the field name isHasAttribute.
         */
        private boolean isHasAttribute;

        public boolean isHasAttribute() {
            return isHasAttribute;
        }

        public void setHasAttribute(boolean hasAttribute) {
            isHasAttribute = hasAttribute;

        }

        public String getAttributeCode() {
            return attributeCode;
        }

        public void setAttributeCode(String attributeCode) {
            this.attributeCode = attributeCode;
        }

        public List<AttributeListBean> getAttributeList() {
            return attributeList;
        }

        public void setAttributeList(List<AttributeListBean> attributeList) {
            this.attributeList = attributeList;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        /**
         * A single option inside an attribute group, carrying its own double price, size code,
         * name, int status and two flags.
         */
        public static class AttributeListBean {
            private double price;
            private String goodsSizeCode;
            private String name;
            /**
             * An int that reads 0 until set; the class assigns no meaning to particular values.
             */
            private int status;
            /**
             * The only boolean in these types with an initial value of true, so a newly created
             * option counts as in stock until setHasStock(false) is called, while select starts
             * false.
             */
            private boolean hasStock =true;
            private boolean select;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public boolean isHasStock() {
                return hasStock;
            }

            public void setHasStock(boolean hasStock) {
                this.hasStock = hasStock;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getGoodsSizeCode() {
                return goodsSizeCode;
            }

            public void setGoodsSizeCode(String goodsSizeCode) {
                this.goodsSizeCode = goodsSizeCode;
            }
        }
    }
    /**
     * Declared after the nested types; Java lets the accessors reach instance fields wherever in
     * the class they appear.
     */
    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read by isAttribute() and written by setAttribute(boolean). It is independent of the
     * attribute list, so a true flag says nothing about whether that list is set or empty.
     */
    private boolean isAttribute;

    public boolean isAttribute() {
        return isAttribute;
    }

    /**
     * Same method name as the list setter above; passing true or false here leaves the attribute
     * list untouched.
     */
    public void setAttribute(boolean attribute) {
        isAttribute = attribute;
    }

    private String goodsClassGovernmentCode;
    private String createTime;
    /**
     * Stored as text, so any arithmetic on it needs parsing first, and the class does not check
     * the format.
     */
    private String price;

    public String getGoodsClassGovernmentCode() {
        return goodsClassGovernmentCode;
    }

    public void setGoodsClassGovernmentCode(String goodsClassGovernmentCode) {
        this.goodsClassGovernmentCode = goodsClassGovernmentCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Reads businessCode, which is declared further down; that is legal because instance fields
     * are visible throughout the class body.
     */
    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These fields back the accessors both above and below, so a field's declaration and its
     * getter are not always next to each other.
     */
    private String businessCode;
    private int status;
    private String goodsCode;
    /**
     * Numeric flags and kinds such as goodsType, auditStatus, isDelete, isRecommend and
     * isBargainPrice are ints, not booleans or enums, and all read 0 until set.
     */
    private int goodsType;
    private int saleCount;
    private int stock;
    /**
     * head1 to head5 are five separate String fields with no shared array or index; they are
     * declared out of numeric order, and each has its own getter and setter.
     */
    private String head1;
    private String nameMore;
    private String governmentCode;
    /**
     * A single String rather than a list; nothing in this class splits or parses it.
     */
    private String goodsAttributeCodes;
    private int auditStatus;
    private String details;
    private String head3;
    private int isDelete;
    private double priceMin;
    private String head4;
    private String head2;
    private String head5;
    private int isRecommend;
    /**
     * The code paths and names are plain Strings that are stored independently, so setting one
     * does not update its matching code, name or path.
     */
    private String goodsClassGovernmentCodePath;
    private String goodsClassBusinessCodePath;
    private String goodsClassGovernmentName;
    private int isBargainPrice;
    private String goodsClassBusinessName;
    /**
     * Typed as Object, so any value can be stored here, and callers must check the runtime type
     * before casting what getAuditMessage returns.
     */
    private Object auditMessage;
    /**
     * The field name is capitalised, so the setter assigns it without this, because the parameter
     * rebateLeBeans differs only in case; the accessors are still getRebateLeBeans and
     * setRebateLeBeans.
     */
    private int RebateLeBeans;
    /**
     * Null until setGoodsPriceDTOList is called; the getter returns the same list reference, so
     * edits made through it change this object.
     */
    private List<GoodsPriceDTOListBean> goodsPriceDTOList;

    public int getRebateLeBeans() {
        return RebateLeBeans;
    }

    public void setRebateLeBeans(int rebateLeBeans) {
        RebateLeBeans = rebateLeBeans;
    }

    public List<GoodsPriceDTOListBean> getGoodsPriceDTOList() {
        return goodsPriceDTOList;
    }

    public void setGoodsPriceDTOList(List<GoodsPriceDTOListBean> goodsPriceDTOList) {
        this.goodsPriceDTOList = goodsPriceDTOList;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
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

    public String getGoodsAttributeCodes() {
        return goodsAttributeCodes;
    }

    public void setGoodsAttributeCodes(String goodsAttributeCodes) {
        this.goodsAttributeCodes = goodsAttributeCodes;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHead3() {
        return head3;
    }

    public void setHead3(String head3) {
        this.head3 = head3;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public double getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(double priceMin) {
        this.priceMin = priceMin;
    }

    public String getHead4() {
        return head4;
    }

    public void setHead4(String head4) {
        this.head4 = head4;
    }

    public String getHead2() {
        return head2;
    }

    public void setHead2(String head2) {
        this.head2 = head2;
    }

    public String getHead5() {
        return head5;
    }

    public void setHead5(String head5) {
        this.head5 = head5;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getGoodsClassBusinessCode() {
        return goodsClassBusinessCode;
    }

    public void setGoodsClassBusinessCode(String goodsClassBusinessCode) {
        this.goodsClassBusinessCode = goodsClassBusinessCode;
    }

    public String getGoodsClassGovernmentCodePath() {
        return goodsClassGovernmentCodePath;
    }

    public void setGoodsClassGovernmentCodePath(String goodsClassGovernmentCodePath) {
        this.goodsClassGovernmentCodePath = goodsClassGovernmentCodePath;
    }

    public String getGoodsClassBusinessCodePath() {
        return goodsClassBusinessCodePath;
    }

    public void setGoodsClassBusinessCodePath(String goodsClassBusinessCodePath) {
        this.goodsClassBusinessCodePath = goodsClassBusinessCodePath;
    }

    public String getGoodsClassGovernmentName() {
        return goodsClassGovernmentName;
    }

    public void setGoodsClassGovernmentName(String goodsClassGovernmentName) {
        this.goodsClassGovernmentName = goodsClassGovernmentName;
    }

    public int getIsBargainPrice() {
        return isBargainPrice;
    }

    public void setIsBargainPrice(int isBargainPrice) {
        this.isBargainPrice = isBargainPrice;
    }

    public String getGoodsClassBusinessName() {
        return goodsClassBusinessName;
    }

    public void setGoodsClassBusinessName(String goodsClassBusinessName) {
        this.goodsClassBusinessName = goodsClassBusinessName;
    }

    public Object getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(Object auditMessage) {
        this.auditMessage = auditMessage;
    }

    /**
     * One price entry that stores goodsCode, size and colour codes with their names, its own stock
     * and double price, and goodsPriceCode. As a static nested class it holds no reference to the
     * enclosing GoodsBean beyond the goodsCode string it stores.
     */
    public static class GoodsPriceDTOListBean {

        private String goodsCode;
        private String goodsSizeCode;
        /**
         * Per-entry stock, separate from GoodsBean's own stock field; nothing here sums the
         * entries into that total or checks that they agree.
         */
        private int stock;
        private String goodsPriceCode;
        private String goodsColorCode;
        /**
         * A double like AttributeListBean.price; the two are not linked, so changing one leaves
         * the other as it was.
         */
        private double price;
        private String goodsColorName;
        private String goodsSizeName;

        public String getGoodsSizeName() {
            return goodsSizeName;
        }

        public void setGoodsSizeName(String goodsSizeName) {
            this.goodsSizeName = goodsSizeName;
        }

        public String getGoodsColorName() {
            return goodsColorName;
        }

        public void setGoodsColorName(String goodsColorName) {
            this.goodsColorName = goodsColorName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsSizeCode() {
            return goodsSizeCode;
        }

        public void setGoodsSizeCode(String goodsSizeCode) {
            this.goodsSizeCode = goodsSizeCode;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getGoodsColorCode() {
            return goodsColorCode;
        }

        public void setGoodsColorCode(String goodsColorCode) {
            this.goodsColorCode = goodsColorCode;
        }

        public String getGoodsPriceCode() {
            return goodsPriceCode;
        }

        public void setGoodsPriceCode(String goodsPriceCode) {
            this.goodsPriceCode = goodsPriceCode;
        }
    }


}
