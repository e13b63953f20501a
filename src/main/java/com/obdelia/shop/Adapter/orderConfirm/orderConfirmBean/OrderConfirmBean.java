/*
 * Holds the data behind an order confirmation for one goods record: the nested GoodsDTOBean
 * carries that record's own fields, and the outer bean adds a quantity, two attribute code lists,
 * a plan time and price figures. Neither class computes anything. Every getter returns the field
 * as last set, and every setter stores its argument unchanged, so related values such as a unit
 * price, a quantity and their sum agree only if the caller sets them that way. Until a setter
 * runs, numeric fields read as 0 or 0.0 and object fields as null.
 */
package com.obdelia.shop.Adapter.orderConfirm.orderConfirmBean;

import java.util.List;

/**
 * Has no constructor of its own, so the default no-argument constructor leaves every field unset;
 * no setter validates its input.
 */
public class OrderConfirmBean {

    /**
     * Stored by reference, so changes made through the object returned by getGoodsDTO are seen
     * through this bean as well.
     */
    private GoodsDTOBean goodsDTO;
    /**
     * Held as a double, unlike GoodsDTOBean.price, which is a String; nothing here converts one
     * into the other.
     */
    private double goodsPrice;
    /**
     * A plain int; zero and negative values are stored as given.
     */
    private int number;
    /**
     * Both attribute lists keep the exact List instances passed to their setters, so a caller that
     * later adds to or clears its own list changes what this bean returns. Nothing checks that the
     * two lists have the same length.
     */
    private List<String> goodsAttributeCodesValueArg;
    private List<String> goodsAttributeCodesArg;
    /**
     * Kept as a raw String; this class does no date parsing or format check.
     */
    private String planTime;
    /**
     * Not derived from goodsPrice and number: with goodsPrice 2.5 and number 4, this stays 0.0
     * until the caller stores 10.0 or another value through setGoodsSumPrice.
     */
    private double goodsSumPrice;
    /**
     * Both leBeans amounts are Strings while the goods amounts are doubles, so any arithmetic that
     * combines them needs the caller to parse these first.
     */
    private String leBeansSumPrice;
    private String leBeansPrice;

    public double getGoodsSumPrice() {
        return goodsSumPrice;
    }

    public void setGoodsSumPrice(double goodsSumPrice) {
        this.goodsSumPrice = goodsSumPrice;
    }

    public String getLeBeansSumPrice() {
        return leBeansSumPrice;
    }

    public void setLeBeansSumPrice(String leBeansSumPrice) {
        this.leBeansSumPrice = leBeansSumPrice;
    }

    public String getLeBeansPrice() {
        return leBeansPrice;
    }

    public void setLeBeansPrice(String leBeansPrice) {
        this.leBeansPrice = leBeansPrice;
    }

    public List<String> getGoodsAttributeCodesValueArg() {
        return goodsAttributeCodesValueArg;
    }

    public void setGoodsAttributeCodesValueArg(List<String> goodsAttributeCodesValueArg) {
        this.goodsAttributeCodesValueArg = goodsAttributeCodesValueArg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<String> getGoodsAttributeCodesArg() {
        return goodsAttributeCodesArg;
    }

    public void setGoodsAttributeCodesArg(List<String> goodsAttributeCodesArg) {
        this.goodsAttributeCodesArg = goodsAttributeCodesArg;
    }

    public GoodsDTOBean getGoodsDTO() {
        return goodsDTO;
    }

    /**
     * Accepts null, after which getGoodsDTO returns null, so code that chains calls onto it must
     * check first.
     */
    public void setGoodsDTO(GoodsDTOBean goodsDTO) {
        this.goodsDTO = goodsDTO;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Static nested class, so it can be created without an OrderConfirmBean instance and shares no
     * state with one; like its outer class, it only holds fields.
     */
    public static class GoodsDTOBean {

        /**
         * Kept as a String, whereas priceMin and floorPrice are doubles. A caller comparing them
         * has to parse this one, and a non-numeric value would fail at that parse, not when it is
         * set here.
         */
        private String price;
        private String createTime;
        /**
         * The Object-typed fields (this one, attribute, classNamePath, auditMessage and
         * goodsPriceDTOList) accept any value with no type check, so readers must test and cast
         * what they get back.
         */
        private Object firstClassName;
        /**
         * status, goodsType, auditStatus and the is-prefixed flags are plain ints that default to
         * 0; this class gives no meaning to any value and does not limit their range.
         */
        private int status;
        private String businessCode;
        private String goodsCode;
        private Object attribute;
        private String name;
        private String head1;
        private String head2;
        /**
         * saleCount and stock have no lower bound enforced, so a negative count is stored exactly
         * as passed.
         */
        private int saleCount;
        private int goodsType;
        private String head3;
        private int stock;
        private String nameMore;
        /**
         * A single String, unlike the outer bean's two List<String> attribute fields; nothing in
         * this class splits it into a list or joins a list into it.
         */
        private String goodsAttributeCodes;
        private String businessName;
        private String goodsClassGovernmentName;
        private String goodsClassGovernmentCodePath;
        private String goodsClassBusinessName;
        private String goodsClassBusinessCode;
        private String governmentCode;
        private String goodsClassBusinessCodePath;
        private String head4;
        private int isBargainPrice;
        private int isDelete;
        private int isRecommend;
        private double priceMin;
        private double floorPrice;
        private String head5;
        private String details;
        private int auditStatus;
        private Object classNamePath;
        private String goodsClassGovernmentCode;
        private Object auditMessage;
        /**
         * Typed Object despite its list-like name, so whatever structure is assigned comes back as
         * is and must be cast by the reader.
         */
        private Object goodsPriceDTOList;

        public double getPriceMin() {
            return priceMin;
        }

        public void setPriceMin(double priceMin) {
            this.priceMin = priceMin;
        }

        public double getFloorPrice() {
            return floorPrice;
        }

        public void setFloorPrice(double floorPrice) {
            this.floorPrice = floorPrice;
        }

        public Object getGoodsPriceDTOList() {
            return goodsPriceDTOList;
        }

        public void setGoodsPriceDTOList(Object goodsPriceDTOList) {
            this.goodsPriceDTOList = goodsPriceDTOList;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getFirstClassName() {
            return firstClassName;
        }

        public void setFirstClassName(Object firstClassName) {
            this.firstClassName = firstClassName;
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

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public Object getAttribute() {
            return attribute;
        }

        public void setAttribute(Object attribute) {
            this.attribute = attribute;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead1() {
            return head1;
        }

        public void setHead1(String head1) {
            this.head1 = head1;
        }

        public String getHead2() {
            return head2;
        }

        public void setHead2(String head2) {
            this.head2 = head2;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getHead3() {
            return head3;
        }

        public void setHead3(String head3) {
            this.head3 = head3;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getNameMore() {
            return nameMore;
        }

        public void setNameMore(String nameMore) {
            this.nameMore = nameMore;
        }

        public String getGoodsAttributeCodes() {
            return goodsAttributeCodes;
        }

        public void setGoodsAttributeCodes(String goodsAttributeCodes) {
            this.goodsAttributeCodes = goodsAttributeCodes;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getGoodsClassGovernmentName() {
            return goodsClassGovernmentName;
        }

        public void setGoodsClassGovernmentName(String goodsClassGovernmentName) {
            this.goodsClassGovernmentName = goodsClassGovernmentName;
        }

        public String getGoodsClassGovernmentCodePath() {
            return goodsClassGovernmentCodePath;
        }

        public void setGoodsClassGovernmentCodePath(String goodsClassGovernmentCodePath) {
            this.goodsClassGovernmentCodePath = goodsClassGovernmentCodePath;
        }

        public String getGoodsClassBusinessName() {
            return goodsClassBusinessName;
        }

        public void setGoodsClassBusinessName(String goodsClassBusinessName) {
            this.goodsClassBusinessName = goodsClassBusinessName;
        }

        public String getGoodsClassBusinessCode() {
            return goodsClassBusinessCode;
        }

        public void setGoodsClassBusinessCode(String goodsClassBusinessCode) {
            this.goodsClassBusinessCode = goodsClassBusinessCode;
        }

        public String getGovernmentCode() {
            return governmentCode;
        }

        public void setGovernmentCode(String governmentCode) {
            this.governmentCode = governmentCode;
        }

        public String getGoodsClassBusinessCodePath() {
            return goodsClassBusinessCodePath;
        }

        public void setGoodsClassBusinessCodePath(String goodsClassBusinessCodePath) {
            this.goodsClassBusinessCodePath = goodsClassBusinessCodePath;
        }

        public String getHead4() {
            return head4;
        }

        public void setHead4(String head4) {
            this.head4 = head4;
        }

        public int getIsBargainPrice() {
            return isBargainPrice;
        }

        public void setIsBargainPrice(int isBargainPrice) {
            this.isBargainPrice = isBargainPrice;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getHead5() {
            return head5;
        }

        public void setHead5(String head5) {
            this.head5 = head5;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public Object getClassNamePath() {
            return classNamePath;
        }

        public void setClassNamePath(Object classNamePath) {
            this.classNamePath = classNamePath;
        }

        public String getGoodsClassGovernmentCode() {
            return goodsClassGovernmentCode;
        }

        public void setGoodsClassGovernmentCode(String goodsClassGovernmentCode) {
            this.goodsClassGovernmentCode = goodsClassGovernmentCode;
        }

        public Object getAuditMessage() {
            return auditMessage;
        }

        /**
         * As with every setter in both classes, the previous value is overwritten outright, with
         * no merge, null guard or change notification.
         */
        public void setAuditMessage(Object auditMessage) {
            this.auditMessage = auditMessage;
        }
    }
}
