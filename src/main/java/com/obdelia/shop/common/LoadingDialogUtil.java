/*
 * Builds and shows a full-screen loading dialog with a message that the user cannot cancel, and
 * closes it again on request. createLoadingDialog inflates the layout, styles the dialog window
 * and shows it before returning, so the caller keeps the returned Dialog and later passes it to
 * closeDialog. The static isclose flag is reset to false on each creation and becomes true only
 * when closeDialog dismisses a showing dialog.
 */
package com.obdelia.shop.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdelia.shop.R;

import java.lang.reflect.Field;

/**
 * 描述: loading 弹窗
 */
public class LoadingDialogUtil {
    /**
     * Window of the most recently created dialog; each createLoadingDialog call overwrites it.
     */
    private static Window window;
    public static boolean isclose = false;
    public static Dialog createLoadingDialog(Context context, String msg) {
        isclose = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are not applied; the dialog
        // gets explicit MATCH_PARENT params below.
        View v = inflater.inflate(R.layout.activity_loading, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_loading_view);// 加载布局
        TextView tangXiTextView = v.findViewById(R.id.dialog_loading_tipTextView);//加载tips
        tangXiTextView.setText(msg);
        Dialog mDialogUtils = new Dialog(context, R.style.MyDialogStyle);
        // Neither the back key nor an outside touch closes the dialog, so it stays until
        // closeDialog or dismiss is called.
        mDialogUtils.setCancelable(false);
        mDialogUtils.setCanceledOnTouchOutside(false);
        mDialogUtils.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));//设置布局

        window = mDialogUtils.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);// 设置生效
        window.setWindowAnimations(R.style.PopWindowAnimStyle);// window.setWindowAnimations中的style为要设置的动画

        //状态栏颜色
        window.setStatusBarColor(context.getResources().getColor(R.color.mainColor));

        mDialogUtils.show();// 让dialog显示

        // On API 21 and up the window draws the status bar background, and the color 0 (fully
        // transparent) replaces the mainColor set before show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            //通过反射去掉状态栏的半透明颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Any exception from the reflective access is swallowed, so the dialog is returned
                // either way.
                try {
                    @SuppressLint("PrivateApi") Class decorViewClazz = Class.forName("com.obdelia.shop");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(mDialogUtils.getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }
        }
        return mDialogUtils;
    }

    //关闭loading弹窗
    public static void closeDialog(Dialog mDialogUtils) {
        // A null or already hidden dialog is ignored, and isclose keeps its previous value.
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
            isclose = true;
        }
    }

}
