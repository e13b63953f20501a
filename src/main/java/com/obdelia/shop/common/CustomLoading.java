/*
 * Keeps one static loading dialog for the whole app. init either reuses it or replaces it when the
 * given context differs. show_rect applies the cancel flag that init stored and shows a fixed
 * layout. dis destroys the dialog and hid only hides it. The dialog hides the system bars when it
 * is created.
 */
package com.obdelia.shop.common;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.obdelia.shop.R;

public class CustomLoading extends Dialog {


    private static CustomLoading mLoadingProgress = null;
    private static Boolean isCanCancel;

    /**
     * Dialog wraps the context it is given. If the wrapped base is not the caller's context, the
     * old dialog is dismissed and replaced. Otherwise the existing instance is returned, with the
     * cancel flag updated.
     */
    public static CustomLoading init(Context context, boolean iscanCancel) {
        if (mLoadingProgress != null
                && ((ContextWrapper) mLoadingProgress.getContext()).getBaseContext() != context) {
            if (mLoadingProgress.isShowing()) {
                mLoadingProgress.dismiss();
            }
            mLoadingProgress = null;
        }
        if (mLoadingProgress == null) {
            mLoadingProgress = new CustomLoading(context, R.style.loading_dialog);
        }
        isCanCancel = iscanCancel;
        return mLoadingProgress;
    }

    public CustomLoading(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Works on the static instance, not on this, and unboxes isCanCancel. It therefore needs init
     * to have run since the last dis.
     */
    public void show_rect() {
        mLoadingProgress.setCanceledOnTouchOutside(false);
        mLoadingProgress.setTitle("");
        mLoadingProgress.setContentView(R.layout.loading_rect);
        mLoadingProgress.setCancelable(isCanCancel);
        mLoadingProgress.show();
    }

    public static void dis() {
        if (mLoadingProgress != null) {
            mLoadingProgress.dismiss();
            mLoadingProgress = null;
        }
    }


    /**
     * The instance is kept after hiding. A later init with the same context reuses it, whereas dis
     * forces a new one to be created.
     */
    public static void hid() {
        if (mLoadingProgress != null) {
            mLoadingProgress.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenBar();
    }

    // 隐藏导航栏和状态栏（沉浸模式）
    private void hiddenBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
