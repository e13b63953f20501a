package com.obdelia.shop.Adapter.classify;

/** A tap on a class of the left column. */
public interface IClassify {
    void leftItemClick(ClassifyBean.GoodsClassGovernmentListBean goodsClassGovernmentListBean);
}
