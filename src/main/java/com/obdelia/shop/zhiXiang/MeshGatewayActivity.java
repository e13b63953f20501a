/*
 * Shows one MESH gateway. The "id" extra from the launching Intent is displayed, and a signed
 * request with the user code is posted to "Mesh/GetMeshDeviceList". For each device in the JSON
 * array reply, its "model" value selects which sensor icon gets a lit background drawable. Icons
 * are only ever switched on, never reset, so a lit icon stays lit for the life of the screen. The
 * alarm row opens AlarmActivity, and the header button closes the screen.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.shop.Base1Activity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MESH网关
 */
public class MeshGatewayActivity extends Base1Activity {
    private ImageButton headerBack;
    private TextView headerTitle,tv_id;
    private RelativeLayout rl_bjsj;
    private String userCode,id;
    /**
     * One icon per sensor type. Each keeps its layout background until a matching model appears in
     * the reply, which switches it to a lit drawable.
     */
    private ImageView iv_hwtcq,iv_mccgq,iv_sjcgq,iv_jjan,iv_wsdcgq,iv_gdywtcq,iv_rqxlbjq;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // A single Intent held by the listener and reused for each AlarmActivity launch.
        Intent intent = new Intent();
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.headerBack) {
                finish();
            }
            // A separate if rather than else, but the two ids are distinct, so at most one branch
            // runs per click.
            if(v.getId()==R.id.rl_bjsj){
                intent.setClass(mContext, AlarmActivity.class);
                startActivity(intent);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesh_gateway);
        userCode = ((MyApplication) getApplication()).getUserCode();
        bind_var();
        // Read after bind_var because tv_id must already be bound before its text is set.
        id=getIntent().getStringExtra("id");
        tv_id.setText(id);
        getData();
    }
    private void bind_var(){
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(clickListener);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("MESH网关");
        tv_id=findViewById(R.id.tv_id);
        iv_hwtcq=findViewById(R.id.iv_hwtcq);
        iv_mccgq=findViewById(R.id.iv_mccgq);
        iv_sjcgq=findViewById(R.id.iv_sjcgq);
        iv_jjan=findViewById(R.id.iv_jjan);
        iv_wsdcgq=findViewById(R.id.iv_wsdcgq);
        iv_gdywtcq=findViewById(R.id.iv_gdywtcq);
        iv_rqxlbjq=findViewById(R.id.iv_rqxlbjq);
        rl_bjsj=findViewById(R.id.rl_bjsj);
        rl_bjsj.setOnClickListener(clickListener);
    }
    private void getData(){
        String timeStr = MyCommon.getTimestr();
        String sign = MyCommon.getSignTest(timeStr);
        JSONObject temp1 = new JSONObject();
        try {
            temp1.put("timeStr", timeStr);
            temp1.put("sign", sign);
            temp1.put("userCode",userCode);
        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }
        clickEnable = false;
        // Flag 1 is passed with the request, and receive_data_json handles the reply without
        // checking it.
        com_post_data_json(MyCommon.getDeviceUrl("Mesh/GetMeshDeviceList"), temp1, 1);
    }
    @Override
    protected void receive_data_json(JSONArray response, int call_back_flag) {
        Log.e("返回数据--》", String.valueOf(response));
        // Each entry is parsed in its own try, so an entry that is not an object or lacks "model"
        // is skipped while the rest are still applied.
        for(int i=0;i<response.length();i++){
            try {
                JSONObject local= (JSONObject) response.get(i);
                String model=local.getString("model");
                if(model.equals("SY28012")){
                    iv_hwtcq.setBackgroundResource(R.drawable.yq1_liang);
                }
                if(model.equals("SY28013")){
                    iv_mccgq.setBackgroundResource(R.drawable.yq1_liang);
                }
                if(model.equals("SY28014")){
                    iv_sjcgq.setBackgroundResource(R.drawable.yq1_liang);
                }
                if(model.equals("SY28016")){
                    iv_jjan.setBackgroundResource(R.drawable.yq2_liang);
                }
                if(model.equals("SY28017")){
                    iv_wsdcgq.setBackgroundResource(R.drawable.yq1_liang);
                }
                // This model value is tested here and again in the next check, so one device of
                // that model lights both iv_gdywtcq and iv_rqxlbjq.
                if(model.equals("SY05039")){
                    iv_gdywtcq.setBackgroundResource(R.drawable.yq3_liang);
                }
                if(model.equals("SY05039")){
                    iv_rqxlbjq.setBackgroundResource(R.drawable.yq4_liang);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
