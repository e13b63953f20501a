/*
 * Shows a screen of device buttons and opens the AddDevices screen for whichever device type is
 * tapped. The JSON text passed in under the "data" extra is parsed once in onCreate and kept in a
 * field. Each tap reads that type's integer flag from it and, when the flag is 1, that type's
 * nested "device" object too, then forwards them with a display name. AddDevices is started for
 * result with request code 1. When it reports RESULT_OK, this screen returns RESULT_OK to its own
 * caller and closes, so the OK passes one level further up.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;

import net.sf.json.JSONObject;

public class BangDingActivity extends Base1Activity {

    /**
     * One button per device type plus the header back button; all share clickListener, which tells
     * them apart by view id.
     */
    private ImageButton headerBack,ib_jqr,ib_xlsb,ib_sbj,ib_jtwg,ib_xty,ib_xyj,ib_smjcd,ib_ddwg,ib_afxcd,ib_aalxyj;
    private TextView headerTitle;
    /**
     * Set from the launching Intent in onCreate and read, never written, by every device branch of
     * clickListener.
     */
    JSONObject data = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_ding);

        // The whole JSON text comes from the "data" extra, so every flag and object key read later
        // must be in it.
        data = JSONObject.fromObject(getIntent().getStringExtra("data"));
        // Must run after setContentView, because it looks up views in that layout.
        bind_var();
    }


    /**
     * Each branch tests the id and does not return, so a click runs exactly the branch whose id
     * matches.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // One Intent serves every click; "device" is dropped first so an unbound type gets none.
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            intent.removeExtra("device");
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            if (v.getId() == R.id.ib_jqr) {
                // The flag is sent on as text. For example, 1 gives "bind"="1" plus the serialized
                // device object, while 0 gives "bind"="0" and no "device" extra.
                int xiaoLe = data.getInt("xiaoLe");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("xiaoLeObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","机器人");
                // Request code 1 is the only code onActivityResult acts on. Every device type uses
                // it, so the result is handled the same whatever was tapped.
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_xlsb) {
                int xiaoLe = data.getInt("toGWatch");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("togWatchObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","小乐手表");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_jtwg) {
                int xiaoLe = data.getInt("yjgateway");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("yjgatewayObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","Mesh网关");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_sbj) {
                int xiaoLe = data.getInt("yjsbjian");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("yjsbjianObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","睡倍健");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_xyj) {
                int xiaoLe = data.getInt("lxxueYaJi");
                if(xiaoLe == 1) {
                    // The object key does not follow the flag key's name ("lxxueYaJi" pairs with
                    // "xueYaJiObj"). Each flag key and object key must be changed as a pair.
                    JSONObject xiaoLeObj = data.getJSONObject("xueYaJiObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","血压计");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_xty) {
                int xiaoLe = data.getInt("qzxueTangYi");
                if(xiaoLe == 1) {
                    // The blood-sugar entry also reads an object key unlike its flag key:
                    // "qzxueTangYi" pairs with "xueTangYiObj".
                    JSONObject xiaoLeObj = data.getJSONObject("xueTangYiObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","血糖仪");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_smjcd) {
                int xiaoLe = data.getInt("srjianCeDai");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("srjianCeDaiObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","生命检测带");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_ddwg) {
                int xiaoLe = data.getInt("ddgateway");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("ddgatewayObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","大德网关");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_afxcd) {
                int xiaoLe = data.getInt("afxbed");
                if(xiaoLe == 1) {
                    JSONObject xiaoLeObj = data.getJSONObject("afxbedObj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","安福星床垫");
                startActivityForResult(intent,1);
            }
            if (v.getId() == R.id.ib_aalxyj) {
                int xiaoLe = data.getInt("aalturgoscope");
                if(xiaoLe == 1) {
                    // The object key here is "aalxyjobj", all lower case, while the flag key is
                    // "aalturgoscope".
                    JSONObject xiaoLeObj = data.getJSONObject("aalxyjobj");
                    intent.putExtra("device",String.valueOf(xiaoLeObj.getJSONObject("device")));
                }
                intent.setClass(mContext, AddDevices.class);
                intent.putExtra("bind",String.valueOf(xiaoLe));
                intent.putExtra("name","爱奥乐血压计");
                startActivityForResult(intent,1);
            }

        }
    };


    /**
     * Looks up the header and the device buttons and attaches the shared listener. A button
     * missing from activity_bang_ding would make findViewById return null and fail at
     * setOnClickListener.
     */
    private void bind_var() {
        headerBack = findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = findViewById(R.id.headerTitle);
        // The title is set in code, so the layout's own header text is replaced each time the
        // screen opens.
        headerTitle.setText("绑定设备");

        ib_jqr = findViewById(R.id.ib_jqr);
        ib_xlsb = findViewById(R.id.ib_xlsb);
        ib_sbj = findViewById(R.id.ib_sbj);
        ib_jtwg = findViewById(R.id.ib_jtwg);
        ib_xty = findViewById(R.id.ib_xty);
        ib_xyj = findViewById(R.id.ib_xyj);
        ib_smjcd = findViewById(R.id.ib_smjcd);
        ib_ddwg = findViewById(R.id.ib_ddwg);
        ib_afxcd = findViewById(R.id.ib_afxcd);
        ib_aalxyj = findViewById(R.id.ib_aalxyj);

        // Without these registrations the taps never reach clickListener's id checks.
        ib_jqr.setOnClickListener(clickListener);
        ib_xlsb.setOnClickListener(clickListener);
        ib_sbj.setOnClickListener(clickListener);
        ib_jtwg.setOnClickListener(clickListener);
        ib_xty.setOnClickListener(clickListener);
        ib_xyj.setOnClickListener(clickListener);
        ib_smjcd.setOnClickListener(clickListener);
        ib_ddwg.setOnClickListener(clickListener);
        ib_afxcd.setOnClickListener(clickListener);
        ib_aalxyj.setOnClickListener(clickListener);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method "data" is the result Intent parameter, which hides the JSONObject
        // field of the same name.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 closes this screen. A cancel or another code
        // leaves it open so another device can be chosen.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
