package com.talriro.video.base.tool.floatutils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window settings of the floating call window (an overlay, so SYSTEM_ALERT_WINDOW is needed).
 * Each call gives a new object, so a caller may change it freely.
 */
public class WYVideoFloatUtils {
    private static final WYVideoFloatUtils INSTANCE = new WYVideoFloatUtils();

    public static WYVideoFloatUtils getInstance() {
        return INSTANCE;
    }

    /** A 96 x 144 dp window at the top right. */
    public WindowManager.LayoutParams getVideoWindowLayoutParams(Context context) {
        return params(context, 96, 144);
    }

    /** A 72 x 72 dp window at the top right. */
    public WindowManager.LayoutParams getAudioWindowLayoutParams(Context context) {
        return params(context, 72, 72);
    }

    private WindowManager.LayoutParams params(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = (int) (widthDp * density);
        params.height = (int) (heightDp * density);
        params.y = (int) (64 * density);
        return params;
    }
}
