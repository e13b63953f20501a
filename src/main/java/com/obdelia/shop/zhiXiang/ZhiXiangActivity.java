/*
 * Lists the user's devices as a grid of icon cells and sends taps to each device's page. onCreate
 * reads the user code, wires the buttons and pull-to-refresh, and getData posts a signed request
 * through a Volley queue. A successful reply reaches receive_data_jsonObject, which stores the
 * whole data object, rebuilds the cells from its flags and lays them out three per row. That
 * stored object later feeds goPage and the add-device page. A pull-to-refresh or a successful
 * return from that page repeats the clear-and-fetch cycle.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.zhiXiang.robot.ObdeLiaRobotActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康页面 、 展示我的设备的部分功能
 */
public class ZhiXiangActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    public String userCode;
    private LinearLayout ll_myDevice;

    private ImageButton ib_tjsb;
    private ImageButton ib_sbbj;
    private ImageButton ib_jkda;

    private ViewPager viewPager;
    private TextView reuseTitle;

    private RequestQueue mainQueue;
    /**
     * Null until the first successful reply arrives. The add-device button checks for this before
     * using it.
     */
    private JSONObject jsonObjectData = null;
    /**
     * Used as a plain list of View cells: put stores each LinearLayout and get returns it as an
     * Object, which is cast back. Its order is the order the flags are checked.
     */
    JSONArray deviceCells = new JSONArray();
    /**
     * Screen width in pixels, read in onCreate before any cell is built, because addLinearLayout
     * divides it by three.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_zhi_xiang);

        mainQueue = Volley.newRequestQueue(mContext);
        WindowManager wm = (WindowManager) BMapManager.getContext().getSystemService(Context.WINDOW_SERVICE);
//获取屏幕分辨率宽度
        width = getMetrics(mContext).widthPixels;
        Log.e("屏幕宽度-->",width+"");

        MyApplication application = (MyApplication) getApplication();
        userCode = application.getUserCode();


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Only installs the refresh listener; the first load comes from getData below.
        pullRefresh();

        bind_btn();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads that were started by Volley.newRequestQueue in
        // onCreate.
        mainQueue.stop();
        super.onDestroy();
    }

    private void bind_btn() {
        ib_jkda = (ImageButton) findViewById(R.id.ib_jkda);
        ib_tjsb = (ImageButton) findViewById(R.id.ib_tjsb);
        ib_sbbj = (ImageButton) findViewById(R.id.ib_sbbj);
        ib_jkda.setOnClickListener(clickListener);
        ib_tjsb.setOnClickListener(clickListener);
        ib_sbbj.setOnClickListener(clickListener);

        ll_myDevice = (LinearLayout) findViewById(R.id.ll_myDevice);

        reuseTitle = (TextView) findViewById(R.id.reuse_title);
        reuseTitle.setText("智享健康");

        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZhiXiangActivity.this.finish();
            }
        });

    }


    //    页面切换 启动活动后关闭时重新获取数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open BangDingActivity. Only a successful return from
        // that page reloads the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearView(); //清除界面数据
            getData();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        // One Intent is shared by every click. setClass replaces the target each time, but the
        // "data" extra, once added, stays on it for later launches of the other pages.
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.ib_tjsb) {
                // Guards the extra below: until a reply has set jsonObjectData, the add-device
                // page is not opened.
                if (jsonObjectData == null) {
                    show_msg("数据初始化中，请稍后");
                    return;
                }
                intent.setClass(mContext, BangDingActivity.class);
                intent.putExtra("data", String.valueOf(jsonObjectData));
                // Request code 1 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 1);
            }

            if (v.getId() == R.id.ib_jkda) {
                intent.setClass(mContext, FitnessRecordActivity.class);
                startActivity(intent);
            }

            if (v.getId() == R.id.ib_sbbj) {
                intent.setClass(mContext, AlarmSumActivity.class);
                startActivity(intent);
            }
        }
    };


    private void getData() {
        String timestr = MyCommon.getTimestr();
        // The sign is computed from the same timestamp string that is sent as timeStr, so both are
        // taken from one call.
        String sign = MyCommon.getSignTest(timestr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeStr", timestr);
            jsonObject.put("sign", sign);
            jsonObject.put("userCode", userCode);
            jsonObject.put("plateform", "shop");
        } catch (Exception e) {
            Log.e("btn_submit", e.getMessage());
        }
        clickEnable = false;
        // The last argument is passed back as "which" to receive_data_jsonObject, which ignores
        // it.
        com_post_data_jsonObject(MyCommon.getDeviceUrl("UserDevice/GetInfoApp"), jsonObject, 1);
    }


    protected void receive_data_jsonObject(JSONObject data, int which) throws JSONException {
        jsonObjectData = data;
        Log.e("返回数据--》", data + "");
        // Clearing here as well as in the callers keeps a late or repeated reply from adding a
        // second copy of the cells.
        clearView();

        // getInt throws if a key is missing. The exception leaves this method before the layout
        // loop, and onResponse catches it, so no cells are shown even if earlier flags matched.
        if (data.getInt("xiaoLe") == 1) {
            addLinearLayout("机器人", R.drawable.jqr, 1);
        }
        if (data.getInt("toGWatch") == 1) {
            addLinearLayout("小乐手表", R.drawable.xlsb, 2);
        }
        if (data.getInt("yjgateway") == 1) {
            addLinearLayout("Mesh网关", R.drawable.jtwg, 3);
        }
        if (data.getInt("yjsbjian") == 1) {
            addLinearLayout("睡倍健", R.drawable.sbj, 4);
        }
        if (data.getInt("lxxueYaJi") == 1) {
            addLinearLayout("血压计", R.drawable.xyj, 5);
        }
        if (data.getInt("qzxueTangYi") == 1) {
            addLinearLayout("血糖仪", R.drawable.xty, 6);
        }
        if (data.getInt("srjianCeDai") == 1) {
            addLinearLayout("生命检测带", R.drawable.smjcd, 7);
        }
        if (data.getInt("ddgateway") == 1) {
            addLinearLayout("大德网关", R.drawable.jtwg, 8);
        }
        if (data.getInt("aalturgoscope") == 1) {
            addLinearLayout("爱奥乐血压计", R.drawable.jtwg, 9);
        }
        if (data.getInt("afxbed") == 1) {
            addLinearLayout("安福星床垫", R.drawable.jtwg, 10);
        }

        // 每行放三个设备
        LinearLayout linearLayout=null;
        // Each cell is placed in the current row, and a new horizontal row is started at index 0,
        // 3, 6 and so on. For example, five cells give one row of three and one row of two. The
        // row variable is never null when used, because index 0 always creates the first row.
        for (int i = 0; i < deviceCells.length(); i++) {
            LinearLayout cell = (LinearLayout) deviceCells.get(i);
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ll_myDevice.addView(linearLayout);
            }
            linearLayout.addView(cell);
        }

    }

    /**
     * Builds one icon-plus-label cell and queues it in deviceCells. It is not added to the screen
     * here.
     */
    private void addLinearLayout(String name, int imgID, int tag) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Each cell takes a third of the screen width less 10 pixels. For example, a width of 1080
        // gives cells 350 pixels wide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3 - 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);

        ImageView button1 = new ImageButton(mContext);
        button1.setBackgroundResource(imgID);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        button1.setLayoutParams(params1);
        /*** 将View控件 与 其标识 进行绑定 */
        button1.setTag(tag);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPage(v);
            }
        });
        linearLayout.addView(button1);

        TextView textView = new TextView(mContext);
        textView.setText(name);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        textView.setLayoutParams(params2);
        linearLayout.addView(textView);

        deviceCells.put(linearLayout);
    }

    /**
     * 根据参数  跳转到指定页面
     *
     * @param view 当前点击按钮
     */
    public void goPage(View view) {
        Intent intent = new Intent();

        // The tag was stored as an Integer by setTag in addLinearLayout, and the cast unboxes it.
        int i = (int) view.getTag();
        if (i == 1) {
            intent.setClass(this, ObdeLiaRobotActivity.class);
            // jsonObjectData is non-null here, because cells are only built after a reply has set
            // it.
            intent.putExtra("Info", jsonObjectData.toString());
            startActivity(intent);
        }

        if (i == 2) {
            intent.setClass(mContext, XiaoLeActivity.class);
            startActivity(intent);
        }

        if (i == 3) {
            String id = "";
            try {
                // If the gateway object or its id is missing, the exception is printed, and the
                // page still opens with an empty id.
                JSONObject jsonObject = jsonObjectData.getJSONObject("yjgatewayObj").getJSONObject("device");
                id = jsonObject.getString("gatewayId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.setClass(mContext, MeshGatewayActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }

        if (i == 4) {
            String id = "";
            try {
                // Same pattern as the gateway: a missing device object leaves the id as an empty
                // string.
                JSONObject jsonObject = jsonObjectData.getJSONObject("yjsbjianObj").getJSONObject("device");
                id = jsonObject.getString("deviceId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.setClass(mContext, ShuiBeiJianActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }

        if (i == 5) {
            intent.setClass(mContext, XueYaChartActivity.class);
            startActivity(intent);
        }

        if (i == 6) {
            intent.setClass(mContext, XueTangChartActivity.class);
            startActivity(intent);
        }

        if (i == 7) {
            // Tags 7, 8 and 10 only show a toast and open no page.
            show_msg("功能开发中");
        }

        if (i == 8) {
            show_msg("功能开发中");
        }

        if (i==9){
            intent.setClass(mContext, AALXueYaChartActivity.class);
            startActivity(intent);
        }

        if (i==10){
            show_msg("功能开发中");
        }

    }


    //获取手机屏幕的大小
    public static DisplayMetrics getMetrics(Context context) {
        // Fills the metrics from the default display of the given context's window manager.
        // widthPixels is the full display width in pixels.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }


    /**
     * 下拉刷新数据
     */
    public void pullRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearView(); //清除界面数据
                getData(); //重新获取服务器数据
                // The spinner is turned off right after the request is queued, not when the reply
                // arrives. The loading dialog from com_post_data_jsonObject covers the wait
                // instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 清除界面数据
     */
    public void clearView() {
        // Removes both the rows and the cells from the screen. Resetting deviceCells also matters,
        // because addLinearLayout appends to it and the old cells would otherwise be laid out
        // again.
        ll_myDevice.removeAllViews();
        try {
            deviceCells = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void com_post_data_jsonObject(final String httpurl, final JSONObject jsonSend, final int which) {
        Log.d(httpurl, jsonSend.toString());
        // The dialog is shown before the request is queued and dismissed in both the success and
        // the error callbacks.
        CustomLoading.init(mContext, true).show_rect();
        JsonRequest jsonReq = new MyJsonRequest(Request.Method.POST, httpurl, jsonSend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonReceiver) {
                        Log.d(httpurl, "response1122：Base -> " + jsonReceiver);
                        CustomLoading.dis();
                        try {
                            // An "error" value of 0 means success, and "data" is handed on. Any
                            // other value shows the server's "message" as a toast. Any exception,
                            // including one thrown while building the grid, is only printed.
                            int wstatus = jsonReceiver.getInt("error");
                            if (wstatus == 0) {
                                JSONObject data = jsonReceiver.getJSONObject("data");
                                receive_data_jsonObject(data, which);
                            } else {
                                Toast.makeText(mContext, jsonReceiver.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(httpurl, error.getMessage(), error);
                        CustomLoading.dis();
                        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // The first timeout is 5 × 100000 = 500000 ms. A backoff multiplier of 1.0 keeps each
        // retry's timeout the same, up to Volley's default retry count.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mainQueue.add(jsonReq);
    }

}
