/*
 * Keeps one process-wide manager that attaches a single View to the screen through the system
 * WindowManager and tracks it until it is removed. createFloatWindow removes any current window
 * before adding the new one, so at most one view is attached through this manager at a time. It
 * also stores the layout params and an optional Intent for later use. replaceFloatWindow swaps the
 * children of the attached window, updateViewLayout moves it, and goToActivity starts the stored
 * Intent once and then clears it. The WindowManager is looked up on the first createFloatWindow
 * call and cached for the removal and move methods.
 */
package com.talriro.video.scc.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.ui.WYSccVideoLayout;

/**
 *
 * 浮窗ManagerId, 负责将remoteView放入到浮动窗口,并负责浮动窗口的生命周期管理
 */

public class WYSccFloatWindowManager {

    /**
     * Double-checked singleton; volatile makes the fully built instance visible to other threads
     * once it is published.
     */
    private static volatile WYSccFloatWindowManager mFloatWindowManager;
    private View mFloatWindow = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowParams = null;
    private Context mApplicationContext = null;
    private Intent mJumpIntent;

    /**
     * The context passed on the first call is kept for the life of the instance; later calls
     * ignore their argument.
     */
    public static WYSccFloatWindowManager getInstance(Context applicationContext) {
        if (mFloatWindowManager == null) {
            synchronized (WYSccFloatWindowManager.class) {
                if (mFloatWindowManager == null) {
                    WYSccFloatWindowManager instance = new WYSccFloatWindowManager(applicationContext);
                    mFloatWindowManager = instance;
                }
            }
        }
        return mFloatWindowManager;
    }

    private WYSccFloatWindowManager(Context applicationContext) {
        mApplicationContext = applicationContext;
    }


    public void createFloatWindow(View floatWindow, WindowManager.LayoutParams layoutParams) {
        createFloatWindow(floatWindow, layoutParams, null);
    }

    /**
     * A null view leaves the current window as it is. Otherwise the old window is removed first
     * and the new view is added with params. jumpIntent replaces any stored Intent, even when it
     * is null.
     */
    public void createFloatWindow(View floatWindow, WindowManager.LayoutParams params, Intent jumpIntent) {
        if (floatWindow == null) {
            return;
        }
        removeFloatWindow();
        mFloatWindow = floatWindow;
        WindowManager windowManager = getWindowManager(mApplicationContext);
        mWindowParams = params;
        windowManager.addView(mFloatWindow, mWindowParams);
        mJumpIntent = jumpIntent;
    }

    /**
     * Re-adds the view with new params and keeps the stored jump Intent; createFloatWindow repeats
     * the removal.
     */
    public void replaceLayoutParams(View floatWindow, WindowManager.LayoutParams params) {
        removeFloatWindow();
        createFloatWindow(floatWindow, params, mJumpIntent);
    }

    //替換浮動窗口
    public void replaceFloatWindow(View floatWindow) {
        VideoLog.d("videoDebugInfo", "replaceFloatWindow ====> enter...");
        if (floatWindow == null) {
            VideoLog.e("videoDebugInfo", "replaceFloatWindow ====> null == floatWindow");
            return;
        }
        // Only acts once a window exists; if the attached view is not a ViewGroup, nothing changes
        // and nothing is logged.
        if (mWindowManager != null && mFloatWindow != null && mWindowParams != null) {
            if (mFloatWindow instanceof ViewGroup) {
                ((ViewGroup) mFloatWindow).removeAllViews();
                ((ViewGroup) mFloatWindow).addView(floatWindow);
                VideoLog.d("videoDebugInfo", "replaceFloatWindow ====> addView over...");
            }
        } else {
            VideoLog.e("videoDebugInfo", "replaceFloatWindow ====> null == mWindowManager || null == mFloatWindow || null == mWindowParams");
        }
    }

    public void removeView() {
        // Detaches synchronously and, unlike removeFloatWindow, skips the child remote view
        // cleanup.
        mWindowManager.removeViewImmediate(mFloatWindow);
        mFloatWindow = null;
    }


    public void updateViewLayout(int x, int y) {
        // The new position is written into the stored params before the attach check, so it is
        // kept even when no window is attached.
        mWindowParams.x = x;
        mWindowParams.y = y;
        if (mWindowManager != null && mFloatWindow != null) {
            mWindowManager.updateViewLayout(mFloatWindow, mWindowParams);
        }
    }


    public void removeFloatWindow() {
        VideoLog.d("videoDebugInfo", "removeFloatWindow ====> enter...");
        // Child remote views are detached from a WYSccVideoLayout before the window itself is
        // removed.
        if(mFloatWindow != null && mFloatWindow instanceof WYSccVideoLayout) {
            ((WYSccVideoLayout) mFloatWindow).removeChildRemoteViews();
            VideoLog.d("videoDebugInfo", "removeFloatWindow ====> removeChildRemoteViews...");
        }

        if (mWindowManager != null && mFloatWindow != null) {
            mWindowManager.removeView(mFloatWindow);
        }
        // Cleared even when no WindowManager is cached, so isFloatWindowShow reports false
        // afterwards.
        mFloatWindow = null;
    }

    private android.view.WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            // Resolved from the context given to getInstance and reused by every later call.
            mWindowManager = (android.view.WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public boolean isFloatWindowShow() {
        return mFloatWindow != null;
    }

    public Intent getJumpIntent() {
        return mJumpIntent;
    }

    public void setJumpIntent(Intent jumpIntent) {
        // A null argument is ignored, so this cannot clear the stored Intent; only
        // createFloatWindow and goToActivity do that.
        if (jumpIntent != null) {
            mJumpIntent = jumpIntent;
        }
    }

    public void goToActivity() {
        if (mJumpIntent != null && mApplicationContext != null) {
            // NEW_TASK is required because the Intent is started from a non-Activity context.
            mJumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplicationContext.startActivity(mJumpIntent);
            // Cleared so that each stored Intent is started at most once.
            mJumpIntent = null;
        }
    }
}
