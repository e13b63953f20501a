/*
 * Shows a screen for earning beans, and routes every server reply through receive_data_json2 by a
 * request code: 1 for sign-in, 2 for task status, 3 for goods and 4 for share credit. onCreate
 * sends the status request and the goods request, and each status reply sets the order and share
 * flags that initData turns into the adapter's task rows. The adapter calls back into SignIn,
 * share, payGoods and getBgHeight to send a sign-in, start a WeChat web share, open the shop tabs,
 * or set how far the title fades. After a share that WeChat accepted, onRestart reports it to the
 * server. Sign-in and share replies both request the status again so the adapter shows the new
 * state.
 */
package com.obdelia.shop.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.king.zxing.util.CodeUtils;
import com.obdelia.shop.Adapter.sign_in.ISignView;
import com.obdelia.shop.Adapter.sign_in.SignInAdapter;
import com.obdelia.shop.Adapter.sign_in.sign_bean.SignTaskBean;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.GradationScrollView;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.common.WxShareUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements ISignView.ISignIn, GradationScrollView.ScrollViewListener {

    private SmartRefreshLayout signInRefresh;
    private RecyclerView signInRecycler;
    private RelativeLayout signTitleLayout;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle;
    private LinearLayoutCompat ruleLayout;
    private GradationScrollView nestScroll;
    private SignInAdapter signInAdapter;
    private IWXAPI api;
    /**
     * Background height reported by the adapter through getBgHeight; onScrollChanged fades the
     * title over this many pixels of scroll, and while it is 0 any positive scroll gives the solid
     * colour at once.
     */
    private int height;
    /**
     * Read in onCreate before setView, which adds it to the title bar height and uses it as top
     * padding.
     */
    private int statusBarHeight;
    /**
     * True only between a share that WeChat accepted and the share-credit reply (code 4);
     * onRestart posts the credit only while it is set.
     */
    private boolean flag = false;
    private int pageIndex = 1;//默认第一页
    /**
     * Rebuilt from scratch by initData on every status reply.
     */
    private List<SignTaskBean> signTaskBeanList;
    private boolean shareTask = false; //是否有分享任务
    private boolean orderTask = false; //是否有购物任务
    /**
     * These two are only ever set to true by the status reply, so once a task shows as done it
     * stays done while this activity lives.
     */
    private boolean isPay = false; //今日是否支付
    private boolean isShare = false; //今日是否分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setView, which sizes the title bar from it.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_sign_in);
        // Views are looked up before setView, which configures them.
        initView();
        setView();
        // Both requests answer asynchronously through receive_data_json2, with code 2 for the
        // status and code 3 for the goods.
        getIsSign();
        getFuLi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart also runs after a return from any other activity or app, so the flag keeps a
        // plain return from posting a share credit.
        if (flag) {
            getShare();
        }
    }

    private void initData() {
        // Builds zero to two task rows: with both flags the share row comes first and the pay row
        // second, with one flag only that row appears, and with neither the list is empty; each
        // row's done state comes from isShare or isPay, so this must run after those are parsed.
        signTaskBeanList = new ArrayList<>();
        if (orderTask && shareTask) {
            signTaskBeanList.add(new SignTaskBean(mContext.getDrawable(R.mipmap.ic_task_share), "每日分享一次APP", "轻松分享，开行赚乐豆", isShare, "share"));
            signTaskBeanList.add(new SignTaskBean(mContext.getDrawable(R.mipmap.ic_task_goods), "购买商品获得乐豆", "购买商品越多，乐豆越多", isPay, "pay"));
        } else if (orderTask) {
            signTaskBeanList.add(new SignTaskBean(mContext.getDrawable(R.mipmap.ic_task_goods), "购买商品获得乐豆", "购买商品越多，乐豆越多", isPay, "pay"));
        } else if (shareTask) {
            signTaskBeanList.add(new SignTaskBean(mContext.getDrawable(R.mipmap.ic_task_share), "每日分享一次APP", "轻松分享，开行赚乐豆", isShare, "share"));
        }
    }

    /**
     * 完成分享任务
     */
    private void getShare() {
        // If the stored user string is not valid JSON or has no user.userCode, the JSONException
        // is caught and the request still goes out with an empty userCode.
        String shareFrontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject shareJSONObject = new JSONObject(shareFrontUser);
            JSONObject shareUserJSONObject = shareJSONObject.getJSONObject("user");
            userCode = shareUserJSONObject.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject shareParams = new JSONObject();
        try {
            shareParams.put("timeStr", timeStr);
            shareParams.put("sign", signTest);
            shareParams.put("userCode", userCode);
            // Type 2 marks a share, matching the codes documented on signInNow; the reply comes
            // back as code 4.
            shareParams.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("LeBeansRecord/SignIn"), shareParams, 4);
    }


    /**
     * 判断用户今天是否签到
     */
    private void getIsSign() {
        // Builds the same timeStr, sign and userCode triple as the other requests; the sign is
        // computed from this timeStr, so both are sent together.
        String frontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject userLeObj = new JSONObject(frontUser);
            JSONObject user = userLeObj.getJSONObject("user");
            userCode = user.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("timeStr", timeStr);
            params.put("sign", signTest);
            params.put("userCode", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply (code 2) refreshes the task flags, the bean balance, the sign-in state and the
        // task rows.
        com_post_data_json(MyCommon.getHttpUrl("/LeBeansRecord/TaskInfo"), params, 2);
    }

    private void setView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signTitleLayout.getLayoutParams();
        // Height is the status bar plus 50dp in pixels; for example, a 72px status bar at density
        // 3 gives 72 + 150 = 222px.
        layoutParams.height = (int) (statusBarHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        signTitleLayout.setLayoutParams(layoutParams);
        // Top padding equal to the status bar height keeps the title content below the status bar
        // area.
        signTitleLayout.setPadding(0, statusBarHeight, 0, 0);

        reuseTitle.setText("赚乐豆");
        // Scroll events drive the title background fade in onScrollChanged.
        nestScroll.setScrollViewListener(this);
        barExit.setOnClickListener(v -> {
            finish();
        });
        //账单
        ruleLayout.setOnClickListener(v -> {
            startActivity(new Intent(mContext, LDDetailActivity.class));
        });
        //设置任务适配器
        signInAdapter = new SignInAdapter(this);
        // Two spans per row; positions 0 and 1 take both spans and fill the full width, and every
        // later item takes one span, so items from position 2 on sit two to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        signInRecycler.setLayoutManager(gridLayoutManager);
        signInRecycler.setAdapter(signInAdapter);
    }

    private void initView() {
        signInRefresh = findViewById(R.id.sign_in_refresh);
        signInRecycler = findViewById(R.id.sign_in_recycler);
        signTitleLayout = findViewById(R.id.sign_title_layout);
        barExit = findViewById(R.id.bar_exit);
        reuseTitle = findViewById(R.id.reuse_title);
        ruleLayout = findViewById(R.id.rule_layout);
        nestScroll = findViewById(R.id.nestScroll);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        finish();
    }

    /**
     * Stores the height that the adapter measures, which the scroll fade then uses.
     */
    @Override
    public void getBgHeight(int bgHeight) {
        this.height = bgHeight;
        Log.e("setViewTAG", "setView: " + bgHeight);
    }

    @Override
    public void SignIn(int type) {
        signInNow(type);
    }

    @Override
    public void share() {
        // isShare comes from the last status reply; when it is already true, nothing is sent to
        // WeChat.
        if (isShare) {
            Toast.makeText(mContext, "您今天已经分享过了哦~", Toast.LENGTH_SHORT).show();
        } else {
            String frontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
            String governmentCode = "";
            try {
                JSONObject jsonObject = new JSONObject(frontUser);
                JSONObject user = jsonObject.getJSONObject("user");
                // If parsing fails, governmentCode stays empty and the link is still shared with
                // an empty parameter.
                governmentCode = user.getString("governmentCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "http://shopadm.example/#/Register?governmentCode=" + governmentCode;
            //二维码
            CodeUtils.createQRCode("快来下载星河颐养吧~", 600, null);
            //logo
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            //分享 (nothing to report when WeChat is not there to take it)
            if (!WxShareUtils.shareWeb(mContext, "YOUR_WX_APP_ID", url, "星河颐养分享注册", "我正在使用星河颐养app,赶紧跟我一起来体验吧", logo)) {
                return;
            }

            // Set only once WeChat has taken the share, so the next onRestart reports the share
            // credit to the server.
            flag = true;
        }
    }

    @Override
    public void payGoods() {
        startActivity(new Intent(mContext, BaseTabActivity.class));
    }

    /**
     * type=1表示签到
     * type=2表示分享
     *
     * @param type 是否签到、分享
     */
    private void signInNow(int type) {
        // Sends a sign-in post of the given type; its reply (code 1) shows a toast and reloads the
        // status.
        String signFrontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String signTimeStr = MyCommon.getTimestr();
        String signSignTest = MyCommon.getSignTest(signTimeStr);
        String signUserCode = "";
        try {
            JSONObject signJSONObject = new JSONObject(signFrontUser);
            JSONObject signJsonObject = signJSONObject.getJSONObject("user");
            signUserCode = signJsonObject.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signParams = new JSONObject();
        try {
            signParams.put("timeStr", signTimeStr);
            signParams.put("sign", signSignTest);
            signParams.put("userCode", signUserCode);
            signParams.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Routed as code 1 in receive_data_json2.
        com_post_data_json(MyCommon.getHttpUrl("/LeBeansRecord/SignIn"), signParams, 1);
    }


    private void getFuLi() {
        String fuliFrontUser = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String timeStr = MyCommon.getTimestr();
        String signTest = MyCommon.getSignTest(timeStr);
        String userCode = "";
        try {
            JSONObject shareJSONObject = new JSONObject(fuliFrontUser);
            JSONObject shareUserJSONObject = shareJSONObject.getJSONObject("user");
            userCode = shareUserJSONObject.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject shareParams = new JSONObject();
        try {
            shareParams.put("timeStr", timeStr);
            shareParams.put("sign", signTest);
            shareParams.put("userCode", userCode);
            // Asks for page pageIndex, 20 goods per page; the reply (code 3) replaces the
            // adapter's goods list.
            shareParams.put("pageIndex", pageIndex);
            shareParams.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/Goods/ListToLeBeans"), shareParams, 3);
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three bands: at or above the top the bar is fully transparent; within (0, height) the
        // alpha rises linearly; from height down it is solid.
        if (y <= 0) {   //设置标题的背景颜色
            signTitleLayout.setBackgroundColor(Color.argb(0, 189, 223, 255));
        } else if (y > 0 && y < height) { //滑动范围在0-height时
            //颜色渐变
            float scale = (float) y / height;
            // For example, with height 400 and y 100, scale is 0.25 and alpha is 63.75, and the
            // cast to int gives 63.
            float alpha = (255 * scale);
            // 只是layout背景变透明，而不是整个布局
            signTitleLayout.setBackgroundColor(Color.argb((int) alpha, 87, 174, 255));
        } else {
            // This is reached for y >= height; it is a slightly darker blue than the one the fade
            // uses, so the colour shifts a little when the fade ends.
            signTitleLayout.setBackgroundColor(Color.rgb(61, 161, 255));
        }


    }

    @Override
    protected void receive_data_json2(Object object, int which) {
        // which is the request code passed to com_post_data_json by the request that produced this
        // reply.
        switch (which) {
            case 1://签到加乐豆
                //刷新适配器
                MyCommon.showScreenCenterToast(mContext, "签到成功");
                getIsSign();
                break;
            case 2: //获取签到状态

                try {
                    // The cast assumes the reply body is a JSON object.
                    JSONObject jsonObject2 = (JSONObject) object;
                    if (jsonObject2.has("orderTask")) {
                        orderTask = jsonObject2.getBoolean("orderTask"); //是否能赚购物乐豆

                    }
                    if (jsonObject2.has("shareTask")) {
                        shareTask = jsonObject2.getBoolean("shareTask"); //是否能赚分享乐豆
                    }
                    // A present, non-null order or share field means that task was done today; an
                    // absent or null field leaves the flag as it was.
                    if (jsonObject2.has("order") && !jsonObject2.isNull("order")) {
                        isPay = true; //今日是否支付
                    }
                    if (jsonObject2.has("share") && !jsonObject2.isNull("share")) {
                        isShare = true;//今日是否分享
                    }


                    // If elderly or leBeans is missing, the JSONException skips the rest of this
                    // case, so the sign state and task rows are not updated.
                    JSONObject jsonObject = jsonObject2.getJSONObject("elderly");
                    signInAdapter.setSignLd(jsonObject.getString("leBeans"));

                    // isNull is also true when the key is absent, so a reply without sign shows
                    // the not-signed state.
                    if (jsonObject2.isNull("sign")) {
                        signInAdapter.setSign(false);
                        signInAdapter.setSignTxt("点击签到");
                    } else {
                        signInAdapter.setSign(true);
                        signInAdapter.setSignTxt("签到完成");
                    }

                    // 初始化任务
                    initData();
                    // 设置任务
                    signInAdapter.setSignTaskBeanList(signTaskBeanList);
                    signInAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3://福利的商品
                try {
                    JSONObject jsonObject = (JSONObject) object;
                    boolean hasNetPage = jsonObject.getBoolean("hasNextPage");
                    // Turns load-more off when there is no next page and back on when there is.
                    signInRefresh.setNoMoreData(hasNetPage ? false : true);//是否有多页数据
                    JSONArray list = jsonObject.getJSONArray("list");
                    // Replaces the adapter's goods with this page's raw array instead of appending
                    // to it.
                    signInAdapter.setList(list);
                    signInAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4://分享接口
                // Cleared so a later return to this screen does not post the share again.
                flag = false;
                MyCommon.showScreenCenterToast(mContext, "分享成功");
                getIsSign();
                break;
        }
    }
}
