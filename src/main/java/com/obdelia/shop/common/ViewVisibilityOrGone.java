package com.obdelia.shop.common;

import android.view.View;

/** Takes a view out of the way while something moves, and puts it back as it was when the move ends. */
public class ViewVisibilityOrGone {
    private final View view;
    /** The visibility the view had before the move, or -1 when no move is going on. */
    private int before = -1;

    public ViewVisibilityOrGone(View view) {
        this.view = view;
    }

    public void setCurrentMove(boolean move) {
        if (move && before < 0) {
            before = view.getVisibility();
            view.setVisibility(View.GONE);
        } else if (!move && before >= 0) {
            view.setVisibility(before);
            before = -1;
        }
    }
}
