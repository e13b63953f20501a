package com.talriro.video.scc.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Frame of the floating window: it takes every touch from its children, so the window drags and taps as one. */
public class WYSccInterceptFrameLayout extends FrameLayout {
    public WYSccInterceptFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
