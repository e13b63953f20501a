/*
 * Turns touches on the floating window into drag positions and a single tap for subclasses.
 * ACTION_DOWN records the touch point inside the view and on screen. ACTION_MOVE reports the
 * view's new top-left corner as the screen point minus that inside offset. ACTION_UP counts as a
 * tap when the finger ended at most 8 pixels from the down point on each axis. The tap callback
 * fires only once per listener, and every event is consumed.
 */
package com.talriro.video.scc.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.talriro.video.base.tool.VideoLog;

import java.lang.reflect.Field;

/**
 * 视频悬浮窗ViewOnTouch 事件
 */

public abstract class WYSccFloatWindowOnTouchListener implements View.OnTouchListener{

    private static final String TAG = "WYSccFloatWindowOnTouchListener";
    /**
     * Shared by all instances and looked up on first need; 0 means not found yet, so a failed
     * lookup is tried again on the next call.
     */
    private static int statusBarHeight;
    private Context mContext;

    /**
     * Touch offset inside the view, taken at ACTION_DOWN.
     */
    private float xInView;
    private float yInView;
    /**
     * Latest finger position in screen pixels, shifted up by the status bar height.
     */
    private float xInScreen;
    private float yInScreen;
    /**
     * Position at ACTION_DOWN, compared with the latest one to tell a tap from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Cleared by the first tap and never set again, so action_up runs at most once.
     */
    private boolean isFirstUp = true;

    public WYSccFloatWindowOnTouchListener(Context context) {
        mContext = context;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        VideoLog.d("videoDebugInfo", "WYSccFloatWindowOnTouchListener ====> onTouch [event.getAction :" + event.getAction() + "]");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_DOWN ====> [xInView :" + xInView +"] [yInView :" + yInView + "]" + " [xDownInScreen :" + xDownInScreen + "] [yDownInScreen :" + yDownInScreen + "] [xInScreen :" + xInScreen + "] [yInScreen :" + yInScreen +"]");
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_MOVE ====> action_move() before [x轴的偏移量 :" + (int)(xInScreen - xInView) + "]" + " [y轴的偏移量:" + (int)(yInScreen - yInView) + "]" + " [isFirstUp:" + isFirstUp + "]" + " [xInScreen :" + xInScreen + "]" + " [yInScreen :" + yInScreen + "]");
                // Example: down at raw (300, 500) with view offset (40, 60) and a 50-pixel status
                // bar, then a move to raw (320, 530), gives action_move(280, 420).
                action_move((int)(xInScreen - xInView), (int)(yInScreen - yInView));
                VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_MOVE ====> action_move() end...");
                break;
            case MotionEvent.ACTION_UP:
                // With no ACTION_MOVE between down and up, the latest position still equals the
                // down position, so both offsets are 0.
                VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_UP ====> [x轴的偏移量 :" + Math.abs(xDownInScreen - xInScreen) + "]" + " [y轴的偏移量:" + Math.abs(yDownInScreen - yInScreen) + "]" + " [isFirstUp:" + isFirstUp + "]");
                //x轴误差8 y轴误差8 走单击事件
                if (Math.abs(xDownInScreen - xInScreen) <= 8 && Math.abs(yDownInScreen - yInScreen) <= 8 && isFirstUp) {
                    // Example: down at (100, 200) and last move at (106, 195) give offsets 6 and
                    // 5, both within 8, so this is a tap.
                    isFirstUp = false;
                    VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_UP ====> action_up() before [x轴的偏移量 :" + Math.abs(xDownInScreen - xInScreen)  + "]" + " [y轴的偏移量:" + Math.abs(yDownInScreen - yInScreen) + "]" + " [isFirstUp:" + isFirstUp + "]");
                    action_up();
                    VideoLog.d("videoDebugInfo", "MotionEvent.ACTION_UP ====> action_up() end...");
                }
                break;
        }
        // Returning true keeps the gesture on this listener, so MOVE and UP events follow the
        // DOWN.
        return true;
    }

    private int getStatusBarHeight() {
        // 获得状态栏高度
        if (statusBarHeight == 0){
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // resolves it to pixels; on any failure the height stays 0 and y values are not
                // shifted.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                VideoLog.e(TAG, e.getMessage());
            }
        }
        return statusBarHeight;
    }

    /**
     * Called on the first tap only.
     */
    public abstract void action_up();

    /**
     * Receives the top-left position for the view, in screen pixels measured below the status bar.
     */
    public abstract void action_move(int moveX, int moveY);
}
