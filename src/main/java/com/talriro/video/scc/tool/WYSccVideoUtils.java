package com.talriro.video.scc.tool;

import android.view.View;
import android.view.ViewGroup;

/** View helpers of the call views. */
public class WYSccVideoUtils {
    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
