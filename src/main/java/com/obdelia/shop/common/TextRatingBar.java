/*
 * Builds one equal-width TextView per entry of the parallel LEVELS and SIZES arrays, and marks a
 * selection by recoloring every child.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The font-size bar: four levels (0..3) in a row, each drawn at its size; a tap selects one and reports it. */
public class TextRatingBar extends LinearLayout {
    public interface OnRatingListener {
        void onRating(int level);
    }

    private static final String[] LEVELS = {"小", "标准", "大", "超大"};
    /**
     * Text sizes in sp, one per label; the constructor indexes both arrays with the same i, so the
     * two must stay the same length.
     */
    private static final int[] SIZES = {14, 16, 20, 24};
    private OnRatingListener listener;

    public TextRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LEVELS.length; i++) {
            TextView level = new TextView(context);
            level.setText(LEVELS[i]);
            level.setTextSize(SIZES[i]);
            level.setGravity(Gravity.CENTER);
            // The lambda needs a final copy of i, because it cannot capture the changing loop
            // variable.
            final int rating = i;
            level.setOnClickListener(v -> setRating(rating));
            // Width 0 with weight 1 splits the row into four equal shares.
            addView(level, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    /** Marks the level and reports it to the listener. */
    public void setRating(int rating) {
        // A value outside 0..3 leaves every label gray but still reaches the listener; before the
        // first call, each label keeps its default color.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == rating ? Color.parseColor("#FF7A1A") : Color.GRAY);
        }
        if (listener != null) {
            listener.onRating(rating);
        }
    }
}
