package com.obdelia.shop.shoppingCar;

import java.util.List;

/** What the cart's lists tell the one above them: a goods row to its shop row, a shop row to the cart tab. */
public interface IShopView {

    /** From a shop's goods rows (ShopCarItemAdapter) to the shop rows (ShoppingCarAdapter). */
    interface ShopItems {
        void selectItems(boolean checked, int parentPosition);

        void modifyNumber(int number, String cartGoodsCode);

        /** amount: the row's quantity as text; price: the row's price as text. */
        void modifyAttribute(String goodsCode, String cartGoodsCode, String amount, String planTime, String headImg, String price);
    }

    /** From the shop rows to the cart tab. */
    interface ShopParent {
        void selectParentAll(List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans);

        void modifyNumber(int number, String cartGoodsCode, List<ShopBean.ListCartBusinessDTOBean> listCartBusinessDTOBeans);

        void modifyPlanTime(String time, String cartGoodsCode);

        void modifyAttribute(String goodsCode, String cartGoodsCode, String amount, String planTime, String headImg, String price);
    }
}
