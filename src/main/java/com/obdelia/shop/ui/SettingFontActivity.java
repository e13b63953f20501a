/*
 * Lets the user pick one of four font levels on a TextRatingBar and previews the choice on a
 * sample text. Both the level and its size multiple are read from, and saved to, the "FontSize"
 * store under "rating" and "fontMultiple". Saving asks for confirmation in a dialog, writes the
 * values, then schedules a relaunch of the app and ends the process so the new multiple takes
 * effect on restart.
 */
package com.obdelia.shop.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomDialog;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.TextRatingBar;

import java.util.LinkedList;
import java.util.List;

/*
*
* 修改字体页面
* */
public class SettingFontActivity extends BaseActivity implements TextRatingBar.OnRatingListener {

    private LinearLayoutCompat barExit;
    private TextView reuseTitle;
    private TextView testText;
    private TextRatingBar txtRating;
    private Button btnSave;

    /**
     * The choice not yet saved: loaded from storage in initView, changed by onRating, and written
     * only by saveFont.
     */
    private float fontMultiple;
    private int ratingBar;
    public static List<Activity> activityList = new LinkedList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_font);
        initView();
    }


    private void initView() {
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        txtRating = (TextRatingBar) findViewById(R.id.txtRating);
        testText = findViewById(R.id.test_text);
        btnSave = findViewById(R.id.btn_save);

        barExit.setOnClickListener(view -> {
            finish();
        });
        reuseTitle.setText("修改字体");

        txtRating.setOnRatingListener(this);

        // Same store and keys that saveFont writes, so reopening the screen shows the last saved
        // level.
        ratingBar = MyCommon.getRating(this, "FontSize", "rating");
        fontMultiple = MyCommon.getFontSize(this, "FontSize", "fontMultiple");
        Log.e("initViewTAG", "initView: " + ratingBar + "---" + fontMultiple);

        txtRating.setRating(ratingBar);//0.875,1,1.25,1.5

        btnSave.setOnClickListener(new View.OnClickListener() {
            private boolean flag;

            @Override
            public void onClick(View view) {

                // The button labelled 确认 sits in the negative-button slot and performs the save;
                // 取消 in the positive slot only closes the dialog.
                new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("您需要重启软件才可以应用字体")
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveFont();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();

            }
        });

    }

    private void saveFont() {
        SharedPreferences sharedPreferences = getSharedPreferences("FontSize", MODE_PRIVATE);//创建本地存储
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("fontMultiple",fontMultiple);
        editor.putInt("rating", ratingBar);
        editor.apply();

        // apply() writes to disk in the background; this 500 ms pause on the UI thread runs before
        // exit ends the process.
        try {
            Thread.sleep(500);
            exit();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets an alarm to fire the app's launch intent about one second from now, then kills the
     * process with System.exit.
     */
    private void exit() {

        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

        // FLAG_ONE_SHOT allows this pending intent to be sent only once.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);

        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 重启应用，1秒后启动应用

        System.exit(0);

    }


    /**
     * 显示等级
     */
    @Override
    public void onRating(int i) {
        ratingBar = i;
        switch (i) {
            case 0:
                testText.setTextSize(14);
                fontMultiple = 0.875f;
                break;
            case 1:
                fontMultiple = 1f;
                testText.setTextSize(16);
                break;
            case 2:
                fontMultiple = 1.25f;
                testText.setTextSize(20);
                break;
            case 3:
                fontMultiple = 1.5f;
                testText.setTextSize(24);
                break;
        }

    }
}
