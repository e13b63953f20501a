/*
 * Payment-success screen whose exits all lead back to BaseTabActivity. The exit bar, the cancel
 * button and the system back key each start BaseTabActivity and finish this screen. The order
 * button instead starts it with isPaySuccess set to true and leaves this screen open.
 */
package com.obdelia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;

public class PaySuccessActivity extends BaseActivity {

    private TextView reuseTitle; //标题
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView btnCancel;
    private TextView btnJumpOrder;
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
    }
    private void initView() {
        // Called before the views are bound and the listeners are attached.
        setSwipeBackEnable(false);
        tabBarLayout = findViewById(R.id.tabBarLayout);
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        btnCancel = findViewById(R.id.btn_cancel);
        btnJumpOrder =findViewById(R.id.btn_jump_order);

        reuseTitle.setText("支付成功");
        /*设置退出*/
        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BaseTabActivity.class));
                finish();
            }
        });
        //返回首页
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BaseTabActivity.class));
                finish();
            }
        });
        //跳转我的订单
        btnJumpOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BaseTabActivity.class);
                // BaseTabActivity receives this extra only from this button, which is the one path
                // that does not call finish().
                intent.putExtra("isPaySuccess", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, BaseTabActivity.class));
        finish();
    }

}
