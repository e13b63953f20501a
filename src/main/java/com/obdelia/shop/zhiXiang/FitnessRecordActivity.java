/*
 * Shows the user's health record screen, with one tappable row per measurement, an upload button
 * and a back control. onCreate loads the layout, applies the status bar style, wires the views to
 * one shared listener, then fills in the name from the application object. The listener reuses a
 * single Intent and opens a different activity for each row, passing no extras. setStatusBar picks
 * its behaviour by Android version.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.shop.R;
import com.obdelia.shop.myApplication.MyApplication;

public class FitnessRecordActivity extends Activity {

    private RelativeLayout ib_back;
    private ImageButton ib_upload;
    private LinearLayout ll_xueYa,ll_xueTang,ll_xueYang,ll_xinLv,ll_danGuChun,ll_xueZhi,ll_niaoSuan;
    /**
     * Holds this activity, set in onCreate before bind_var, so the listener can build explicit
     * Intents from it.
     */
    private Context mContext;
    private TextView tv_name;

    /**
     * Chooses between the app_color status bar and a transparent one. It is false and never
     * changed in the code shown, so the transparent branch runs on API 21 and above.
     */
    protected boolean useThemestatusBarColor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_record);
        mContext = this;
        // Runs before bind_var; the window flags it sets do not depend on the views.
        setStatusBar();
        bind_var();

        String nickName = ((MyApplication) getApplication()).getNickName();
        // A null or empty nickname leaves tv_name with whatever text the layout gives it.
        if(nickName != null && !nickName.equals("")) {
            tv_name.setText("姓名：" + nickName);
        }
    }

    private void bind_var() {
        ib_back = (RelativeLayout) findViewById(R.id.ib_back);
        ib_upload = (ImageButton) findViewById(R.id.ib_upload);
        ll_xueYa = (LinearLayout) findViewById(R.id.ll_xueYa);
        ll_xueTang = (LinearLayout) findViewById(R.id.ll_xueTang);
        ll_xueYang = (LinearLayout) findViewById(R.id.ll_xueYang);
        ll_xinLv = (LinearLayout) findViewById(R.id.ll_xinLv);
        ll_danGuChun = (LinearLayout) findViewById(R.id.ll_danGuChun);
        ll_xueZhi = (LinearLayout) findViewById(R.id.ll_xueZhi);
        ll_niaoSuan = (LinearLayout) findViewById(R.id.ll_niaoSuan);
        tv_name = (TextView) findViewById(R.id.tv_name);

        ib_back.setOnClickListener(clickListener);
        ib_upload.setOnClickListener(clickListener);
        ll_xueYa.setOnClickListener(clickListener);
        ll_xueTang.setOnClickListener(clickListener);
        ll_xueYang.setOnClickListener(clickListener);
        ll_xinLv.setOnClickListener(clickListener);
        ll_danGuChun.setOnClickListener(clickListener);
        ll_xueZhi.setOnClickListener(clickListener);
        ll_niaoSuan.setOnClickListener(clickListener);


    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused on every click. setClass replaces the target each time and no extras are added,
        // so each chart screen starts with an otherwise empty Intent.
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_back) {
                finish();
            }
            if (v.getId() == R.id.ib_upload) {
                intent.setClass(mContext, UploadReportActivity.class);
                startActivity(intent);

            }
            if (v.getId() == R.id.ll_xueYa) {
                intent.setClass(mContext, XueYaChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_xinLv) {
                intent.setClass(mContext, XinLvChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_xueTang) {
                intent.setClass(mContext, XueTangChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_xueYang) {
                intent.setClass(mContext, XueYangChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_niaoSuan) {
                intent.setClass(mContext, NiaoSuanChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_danGuChun) {
                intent.setClass(mContext, ChunChartActivity.class);
                startActivity(intent);
            }
            if (v.getId() == R.id.ll_xueZhi) {
                intent.setClass(mContext, XueZhiChartActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * API 21 and above draws the layout under the status bar and colours it. API 19 and 20 only
     * add the translucent-status flag. Older versions just show a toast.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content extend behind the status bar, and LAYOUT_STABLE keeps
            // the insets the same when system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.app_color));
            } else {
                // Transparent lets the layout drawn under the bar show through it.
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }else if (Build.VERSION.SDK_INT >= 19) {
            // OR-ing the flag in keeps the window's other existing flags set.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }else {
            // On versions below 19 the status bar is left as it is; the message only tells the
            // user that immersive mode is not supported.
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏",Toast.LENGTH_SHORT).show();
        }
    }
}
