/*
 * Shows an id passed in by the caller, plus three tappable rows that each open their own screen.
 * The listener field is assigned when the activity is constructed, so it already exists when
 * bind_var attaches it. bind_var must run before the id is shown, because it is what looks up
 * tv_id.
 */
package com.obdelia.shop.zhiXiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.shop.R;

public class ShuiBeiJianActivity extends Activity {

    //标题控件
    private ImageButton headerBack; //标题栏返回按钮
    private TextView headerTitle; //标题栏标题

    private String id;
    //控件
    private TextView tv_id;
    private RelativeLayout rl_xlbg,rl_smbg,rl_smbj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shui_bei_jian);
        bind_var();
        Intent intent = getIntent();
        // The caller supplies the id as a string extra named "id"; if the extra is absent,
        // getStringExtra returns null.
        id = intent.getStringExtra("id");
        tv_id.setText(id);
    }


    private void bind_var() {
        //获取按钮信息
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("睡倍健");//标题栏文字显示

        tv_id = findViewById(R.id.tv_id);
        rl_xlbg = findViewById(R.id.rl_xlbg);
        rl_smbg = findViewById(R.id.rl_smbg);
        rl_smbj = findViewById(R.id.rl_smbj);
        rl_xlbg.setOnClickListener(clickListener);
        rl_smbg.setOnClickListener(clickListener);
        rl_smbj.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // One Intent is reused for every tap. Each branch sets its own target class before
        // starting it, so an earlier target never carries over into a later tap.
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            // These are separate ifs rather than else-ifs, but the ids differ, so at most one
            // branch acts per click.
            if(v.getId()==R.id.headerBack){
                ShuiBeiJianActivity.this.finish();
            }
            // Row mapping: rl_xlbg opens HeartReportActivity, rl_smbg opens SleepReportActivity
            // and rl_smbj opens SleepAlarmActivity.
            if(v.getId()==R.id.rl_xlbg){
                intent.setClass(ShuiBeiJianActivity.this, HeartReportActivity.class);
                startActivity(intent);
            }
            if(v.getId() == R.id.rl_smbg){
                intent.setClass(ShuiBeiJianActivity.this, SleepReportActivity.class);
                startActivity(intent);
            }
            if(v.getId() == R.id.rl_smbj){
                intent.setClass(ShuiBeiJianActivity.this, SleepAlarmActivity.class);
                startActivity(intent);
            }
        }
    };
}
