package com.obdelia.shop.Adapter;

/** Told by a list of goods when the screen's bottom bar should hide (a picker is open) or come back. */
public interface PlanTimeCallBack {
    void hideBottomNav();

    void showBottomNav();
}
