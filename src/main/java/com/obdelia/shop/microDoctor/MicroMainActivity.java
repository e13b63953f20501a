/*
 * Shows a service menu whose rows are hidden or kept according to an integer type from the
 * launching intent, and opens each chosen service in a web view. On creation it reads the status
 * bar height, sizes the title bar, then sends two POST requests: one for the user's opened cards
 * and one for banner images. Each tapped entry posts the type and a path to an endpoint whose
 * reply holds the address to open. All three replies arrive in receive_data_json2, told apart by
 * the request id 1, 2 or 3 given to com_post_data_json, and the card list it fills feeds the
 * switch popup.
 */
package com.obdelia.shop.microDoctor;

import android.graphics.Outline;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.ChangePopupWindow;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.StatusBarUtil;
import com.obdelia.shop.microDoctor.bean.MicroCard;
import com.obdelia.shop.microDoctor.web.WYWebViewActivity;
import com.obdelia.shop.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate before initView runs, because initView uses it to size and pad the title
     * bar.
     */
    private int statusBarHeight;

    private LinearLayout microSrysll;
    private LinearLayout microSpsrysll;
    private LinearLayout microXxjzll;
    private LinearLayout microXxjGhzll;
    private LinearLayout microXxjzZzll;
    private LinearLayout microXxjzEcll;
    private LinearLayout microXxjzZjzyll;
    private LinearLayout microJkzxll;
    private LinearLayout microJkpcll;
    private LinearLayout microJkjtll;
    private LinearLayout microJkdall;
    private View nicro_main_view_1;
    private View nicro_main_view_2;
    private View nicro_main_view_3;

    private TextView reuse_change;
    /**
     * Comes from the TYPE intent extra, or 0 when that extra is absent. It decides which rows
     * initView hides and is also sent as packageType in every openMicro request.
     */
    private int type = 0;
    private String title = "家庭医生";
    private TextView titleTv;

    private LinearLayoutCompat signTitleLayout;

    private LinearLayoutCompat backLl;

    private TextView microSrysBtn;
    private TextView microSpsrysBtn;
    private ChangePopupWindow changePopupWindow;

    private Banner banner;

    /**
     * Filled only by the id 2 reply, which appends without clearing. Each tap on the switch
     * control passes this list to ChangePopupWindow, so a tap before that reply arrives passes an
     * empty list.
     */
    List<MicroCard> microCards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_micro_main);
        // Read before initView, because initView hides rows based on this value.
        type = getIntent().getIntExtra("TYPE", 0);
        if (getIntent().hasExtra("TITLE")) {
            title = getIntent().getStringExtra("TITLE");
        }
        // initView runs before the requests are sent, so banner already exists when the id 3 reply
        // calls setBanner.
        initView();
        getUserOpen();
        getBanner();
    }

    private void initView() {
        microSrysll = findViewById(R.id.micro_srys_ll);
        microSpsrysll = findViewById(R.id.micro_spsrys_ll);
        microXxjzll = findViewById(R.id.micro_xxjz_ll);
        microXxjGhzll = findViewById(R.id.micro_xxjz_gh_ll);
        microXxjGhzll.setOnClickListener(this);
        microXxjzZzll = findViewById(R.id.micro_xxjz_zz_ll);
        microXxjzZzll.setOnClickListener(this);
        microXxjzEcll = findViewById(R.id.micro_xxjz_ec_ll);
        microXxjzEcll.setOnClickListener(this);
        microXxjzZjzyll = findViewById(R.id.micro_xxjz_zjzy_ll);
        microXxjzZjzyll.setOnClickListener(this);
        microJkzxll = findViewById(R.id.micro_jkzx_ll);
        microJkzxll.setOnClickListener(this);
        microJkpcll = findViewById(R.id.micro_jkpc_ll);
        microJkpcll.setOnClickListener(this);
        microJkjtll = findViewById(R.id.micro_jkjt_ll);
        microJkjtll.setOnClickListener(this);
        microJkdall = findViewById(R.id.micro_jkda_ll);
        microJkdall.setOnClickListener(this);
        nicro_main_view_1=findViewById(R.id.nicro_main_view_1);
        nicro_main_view_2=findViewById(R.id.nicro_main_view_2);
        nicro_main_view_3=findViewById(R.id.nicro_main_view_3);

        reuse_change = findViewById(R.id.reuse_change);
        reuse_change.setOnClickListener(this);

        titleTv = findViewById(R.id.reuse_title);
        titleTv.setText(title);

        signTitleLayout = findViewById(R.id.tabBarLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signTitleLayout.getLayoutParams();
        // Height is the status bar plus 50dp converted to pixels. For example, a 72 px status bar
        // at density 3 gives 72 + 150 = 222 px.
        layoutParams.height = (int) (statusBarHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        signTitleLayout.setLayoutParams(layoutParams);
        // The top padding equals the status bar height, so the 50dp of bar content sits below the
        // status bar.
        signTitleLayout.setPadding(0, statusBarHeight, 0, 0);

        backLl = findViewById(R.id.bar_exit);
        backLl.setOnClickListener(this);

        microSrysBtn = findViewById(R.id.micro_srys_btn);
        microSrysBtn.setOnClickListener(this);
        microSpsrysBtn = findViewById(R.id.micro_spsrys_btn);
        microSpsrysBtn.setOnClickListener(this);

        banner = findViewById(R.id.banner);
        //设置banner的圆角
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is 30 pixels, not dp. The bounds come from the view's size at the
                // moment the outline is asked for.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        // Without clipping, the rounded outline would not trim the corners of the banner images.
        banner.setClipToOutline(true);

        // Each type hides its own set of rows and separator views. Any other value, including the
        // default 0, hides nothing.
        if (type == 1) {
            microXxjzEcll.setVisibility(View.GONE);
            microXxjzZjzyll.setVisibility(View.GONE);
        } else if (type == 3) {
            microXxjzEcll.setVisibility(View.GONE);
            microXxjzZjzyll.setVisibility(View.GONE);
            microJkjtll.setVisibility(View.GONE);
            microXxjzZzll.setVisibility(View.GONE);
        } else if (type == 4) {
            microSrysll.setVisibility(View.GONE);
            microJkjtll.setVisibility(View.GONE);
            microXxjzEcll.setVisibility(View.GONE);
            microXxjzZjzyll.setVisibility(View.GONE);
            microXxjzZzll.setVisibility(View.GONE);
            nicro_main_view_1.setVisibility(View.GONE);
        } else if (type == 5) {
            microSpsrysll.setVisibility(View.GONE);
            microSrysll.setVisibility(View.GONE);
            nicro_main_view_1.setVisibility(View.GONE);
            nicro_main_view_2.setVisibility(View.GONE);
        } else if (type == 6) {
            microSpsrysll.setVisibility(View.GONE);
            microSrysll.setVisibility(View.GONE);
            microXxjzll.setVisibility(View.GONE);
            nicro_main_view_1.setVisibility(View.GONE);
            nicro_main_view_2.setVisibility(View.GONE);
            nicro_main_view_3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reuse_change:
                //切换
                changePopupWindow = new ChangePopupWindow(MicroMainActivity.this, microCards);
                //位置显示
                changePopupWindow.showPopupWindow(reuse_change);
                break;
            case R.id.bar_exit:
                finish();
                break;
            case R.id.micro_srys_btn:
                // Each button or row sends the current type along with its own path. Both relative
                // paths and full addresses go into pathUrl unchanged.
                openMicro(type, "/vip/private/doctor?subjectCode=wy01.01.52.Lpvy2Lx2");
                break;
            case R.id.micro_spsrys_btn:
                openMicro(type, "/corp/vip/private/doctor-video?subjectCode=wy01.01.52.0wkZqWar");
                break;
            case R.id.micro_xxjz_gh_ll:
                openMicro(type, "/corp/booking/hospital");
                break;
            case R.id.micro_xxjz_zz_ll:
                openMicro(type, "/vip/service/referral?subjectCode=wy01.01.51.bw49PZxB");
                break;
            case R.id.micro_xxjz_ec_ll:
                openMicro(type, "/vip/service/second-diagnosis?subjectCode=wy01.01.51.3x8YMYp9");
                break;
            case R.id.micro_xxjz_zjzy_ll:
                openMicro(type, "/vip/service/hospitalized?subjectCode=wy01.01.51.vpLEVGrb");
                break;
            case R.id.micro_jkzx_ll:
                openMicro(type, "https://partnerapp.example/news/menu");
                break;
            case R.id.micro_jkpc_ll:
                openMicro(type, "https://wy.talriro.com/hd/healthtest/list");
                break;
            case R.id.micro_jkjt_ll:
                openMicro(type, "/corp/lecture/home");
                break;
            case R.id.micro_jkda_ll:
                openMicro(type, "/vip/select/patient?subjectCode=wy01.01.55.BrEPdVp9&customQuery=1");
                break;
        }
    }

    /**
     * Builds a signed request asking the server for the address of a service, and sends it as
     * request 1. The user code is read from the stored FrontUser JSON. If that JSON can't be
     * parsed or lacks user.userCode, username stays empty and the request is still sent.
     */
    public void openMicro(int packageType, String pathUrl) {
        String username = "";
        String usrjson = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String microTimeStr = MyCommon.getTimestr();
        // The signature is derived from the same time string that goes into the body as timeStr,
        // so both must come from one getTimestr call.
        String microSign = MyCommon.getSignTest(microTimeStr);
        try {
            JSONObject json = new JSONObject(usrjson);
            JSONObject user_obj = json.getJSONObject("user");
            username = user_obj.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //请求接口获取url
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("timeStr", microTimeStr);
            json_data.put("sign", microSign);
            json_data.put("userCode", username);
            json_data.put("packageType", packageType);
            // Payment fields are fixed: payType and cardNumber are empty and payPrice is 0.
            json_data.put("payType", "");
            json_data.put("cardNumber", "");
            json_data.put("payPrice", 0);
            json_data.put("pathUrl", pathUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/AddYearCardRecord"), json_data, 1);
    }

    @Override
    protected void receive_data_json2(Object dataObj, int id) {
        // The ids 1, 2 and 3 match those passed to com_post_data_json by openMicro, getUserOpen
        // and getBanner.
        if (id == 1) {
            JSONObject json = (JSONObject) dataObj;
            try {
                // isNull is true both when microUrl is absent and when it is JSON null. Either
                // case opens the fixed fallback address instead.
                String url = json.isNull("microUrl") ? null : json.getString("microUrl");
                if (url == null) {
                    WYWebViewActivity.goWeb(MicroMainActivity.this, "http://ydhy.wy.talriro.com/partners/entrance?token=YOUR_PARTNER_TOKEN&target=http://ydhy.wy.talriro.com");
                } else {
                    WYWebViewActivity.goWeb(MicroMainActivity.this, url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == 2) {
            Log.e("xydxydxydTAG", "receive_data_json2: "+dataObj.toString() );
            try {
                // The reply for id 2 must be a JSONArray. If an element lacks packageType,
                // startTime or stopTime, the loop stops at that element, and cards added before it
                // stay in microCards.
                JSONArray json = (JSONArray) dataObj;
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    MicroCard microCard = new MicroCard();
                    microCard.setPackageType(jsonObject.getInt("packageType"));
                    microCard.setStartTime(jsonObject.getString("startTime"));
                    microCard.setStopTime(jsonObject.getString("stopTime"));
                    microCards.add(microCard);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == 3) {
            try {
                JSONObject json = (JSONObject) dataObj;
                JSONArray jsonArray = json.getJSONArray("slideshowList");
                List<String> banners = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is converted with toString and prefixed with MyCommon.getImgApi
                    // to form a full image address. A missing slideshowList skips the banner
                    // entirely.
                    banners.add(MyCommon.getImgApi + jsonArray.get(i).toString());
                }
                setBanner(banners);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setBanner(List<String> banners) {
        // Style, loader, images, animation and timing are all set before start() is called at the
        // end.
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(banners);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        // Pages advance every 5000 ms because autoplay is on.
        banner.setDelayTime(5000);//时间
        banner.setIndicatorGravity(6);//指示点
        //轮播图
        banner.start();
    }

    /**
     * 获取用户已开通的卡
     */
    private void getUserOpen() {
        String username = "";
        String usrjson = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String microTimeStr = MyCommon.getTimestr();
        String microSign = MyCommon.getSignTest(microTimeStr);
        try {
            JSONObject json = new JSONObject(usrjson);
            JSONObject user_obj = json.getJSONObject("user");
            username = user_obj.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("timeStr", microTimeStr);
            json_data.put("sign", microSign);
            json_data.put("userCode", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply fills microCards, which the switch popup shows.
        com_post_data_json(MyCommon.getHttpUrl("/MicroDoctor/GetUserOpen"), json_data, 2);
    }

    /**
     * Sends request 3 with the same signed body as getUserOpen but to the goods endpoint. Its
     * reply supplies the slideshowList shown by setBanner.
     */
    private void getBanner() {
        String username = "";
        String usrjson = MyCommon.get_sp(mContext, "FrontUser", "data_str");
        String microTimeStr = MyCommon.getTimestr();
        String microSign = MyCommon.getSignTest(microTimeStr);
        try {
            JSONObject json = new JSONObject(usrjson);
            JSONObject user_obj = json.getJSONObject("user");
            username = user_obj.getString("userCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("timeStr", microTimeStr);
            json_data.put("sign", microSign);
            json_data.put("userCode", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com_post_data_json(MyCommon.getHttpUrl("/Goods/PageForApp"), json_data, 3);
    }
}
