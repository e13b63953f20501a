/*
 * Holds one cart in three nested levels: the cart, its shops and each shop's goods rows, each
 * goods row with one price row for its chosen colour and size. Every type is a plain bean of
 * private fields with getters and setters and no logic, so nothing here keeps the levels or the
 * select fields consistent with one another.
 */
package com.obdelia.shop.shoppingCar;

import java.util.List;

/**
 * A cart as the server sends it (cartDTO): the shops, each with its goods and their chosen price row.
 * selectAll/selectNum (shop) and select (goods) are the cart screen's own ticks.
 */
public class ShopBean {
    /**
     * Null until set; the setter keeps the given list itself, so changes made to the list the
     * getter returns show in the bean.
     */
    private List<ListCartBusinessDTOBean> listCartBusinessDTO;
    private String governmentCode;
    private String userCode;
    private String cartCode;
    /**
     * The cart, each shop and each price row have their own price double, and nothing here derives
     * one from another. Binary doubles round, so 0.1 + 0.2 gives 0.30000000000000004, and totals
     * built from these fields need rounding before they are shown as money.
     */
    private double price;

    public List<ListCartBusinessDTOBean> getListCartBusinessDTO() {
        return listCartBusinessDTO;
    }

    public void setListCartBusinessDTO(List<ListCartBusinessDTOBean> listCartBusinessDTO) {
        this.listCartBusinessDTO = listCartBusinessDTO;
    }

    public String getGovernmentCode() {
        return governmentCode;
    }

    public void setGovernmentCode(String governmentCode) {
        this.governmentCode = governmentCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * One shop in the cart: its goods rows plus the select state for the whole shop.
     */
    public static class ListCartBusinessDTOBean {
        /**
         * Follows the same null and shared-list rule as the cart's list of shops.
         */
        private List<ListCartGoodsDTOBean> listCartGoodsDTO;
        private String businessName;
        private String cartBusinessCode;
        private String businessCode;
        private double price;
        private int goodsType;
        /**
         * The cart itself also has a cartCode; each copy is its own field and is set separately.
         */
        private String cartCode;
        /**
         * Java defaults make these false and 0 unless something sets them; they are not checked
         * against the goods rows' select flags, so code that changes one keeps the others in step.
         */
        private boolean selectAll;
        private int selectNum;

        public List<ListCartGoodsDTOBean> getListCartGoodsDTO() {
            return listCartGoodsDTO;
        }

        public void setListCartGoodsDTO(List<ListCartGoodsDTOBean> listCartGoodsDTO) {
            this.listCartGoodsDTO = listCartGoodsDTO;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getCartBusinessCode() {
            return cartBusinessCode;
        }

        public void setCartBusinessCode(String cartBusinessCode) {
            this.cartBusinessCode = cartBusinessCode;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getCartCode() {
            return cartCode;
        }

        public void setCartCode(String cartCode) {
            this.cartCode = cartCode;
        }

        public boolean isSelectAll() {
            return selectAll;
        }

        public void setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
        }

        public int getSelectNum() {
            return selectNum;
        }

        public void setSelectNum(int selectNum) {
            this.selectNum = selectNum;
        }


        /**
         * One goods line of a shop; cartGoodsCode is the key that the IShopView callbacks
         * modifyNumber, modifyPlanTime and modifyAttribute pass to name such a row.
         */
        public static class ListCartGoodsDTOBean {
            private String goodsHead;
            /**
             * May be null until set, so code that reads its price, colour or size checks for that
             * first.
             */
            private CartGoodsPriceDTOBean cartGoodsPriceDTO;
            private String goodsName;
            /**
             * The quantity as an int, whereas IShopView's modifyAttribute passes the amount as a
             * String.
             */
            private int number;
            private String cartBusinessCode;
            /**
             * Held as text, and IShopView.ShopParent.modifyPlanTime also passes a new value as a
             * String.
             */
            private String planTime;
            private String goodsCode;
            private String cartGoodsCode;
            private String createTime;
            private int available;
            /**
             * False by default; changing it leaves the shop's selectAll and selectNum as they
             * were.
             */
            private boolean select;

            public String getGoodsHead() {
                return goodsHead;
            }

            public void setGoodsHead(String goodsHead) {
                this.goodsHead = goodsHead;
            }

            public CartGoodsPriceDTOBean getCartGoodsPriceDTO() {
                return cartGoodsPriceDTO;
            }

            public void setCartGoodsPriceDTO(CartGoodsPriceDTOBean cartGoodsPriceDTO) {
                this.cartGoodsPriceDTO = cartGoodsPriceDTO;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public String getCartBusinessCode() {
                return cartBusinessCode;
            }

            public void setCartBusinessCode(String cartBusinessCode) {
                this.cartBusinessCode = cartBusinessCode;
            }

            public String getPlanTime() {
                return planTime;
            }

            public void setPlanTime(String planTime) {
                this.planTime = planTime;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public String getCartGoodsCode() {
                return cartGoodsCode;
            }

            public void setCartGoodsCode(String cartGoodsCode) {
                this.cartGoodsCode = cartGoodsCode;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getAvailable() {
                return available;
            }

            public void setAvailable(int available) {
                this.available = available;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }


            /**
             * The variant chosen for a goods row: its colour and its size, each as a name and a
             * code, with their price.
             */
            public static class CartGoodsPriceDTOBean {
                private String goodsColorName;
                private String goodsSizeName;
                private String cartGoodsPriceCode;
                private String goodsColorCode;
                /**
                 * The price of this colour and size as a double, while IShopView passes a row's
                 * price as text.
                 */
                private double price;
                private String goodsSizeCode;
                /**
                 * Set on its own, apart from the cartGoodsCode of the goods row that holds this
                 * price row.
                 */
                private String cartGoodsCode;

                public String getGoodsColorName() {
                    return goodsColorName;
                }

                public void setGoodsColorName(String goodsColorName) {
                    this.goodsColorName = goodsColorName;
                }

                public String getGoodsSizeName() {
                    return goodsSizeName;
                }

                public void setGoodsSizeName(String goodsSizeName) {
                    this.goodsSizeName = goodsSizeName;
                }

                public String getCartGoodsPriceCode() {
                    return cartGoodsPriceCode;
                }

                public void setCartGoodsPriceCode(String cartGoodsPriceCode) {
                    this.cartGoodsPriceCode = cartGoodsPriceCode;
                }

                public String getGoodsColorCode() {
                    return goodsColorCode;
                }

                public void setGoodsColorCode(String goodsColorCode) {
                    this.goodsColorCode = goodsColorCode;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public String getGoodsSizeCode() {
                    return goodsSizeCode;
                }

                public void setGoodsSizeCode(String goodsSizeCode) {
                    this.goodsSizeCode = goodsSizeCode;
                }

                public String getCartGoodsCode() {
                    return cartGoodsCode;
                }

                public void setCartGoodsCode(String cartGoodsCode) {
                    this.cartGoodsCode = cartGoodsCode;
                }
            }
        }
    }
}
