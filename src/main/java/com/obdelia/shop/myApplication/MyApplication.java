/*
 * Sets up the process when the app starts. It installs a global crash handler that shows errors as
 * toasts, initialises the map SDK, loads the signed-in user's profile from shared preferences into
 * fields, and configures the video consult kit so that its script calls go through WYWebManager's
 * WebView. The fields act as app-wide user state, read and written through getters and setters.
 * get() and getInstance() both return this instance once onCreate has set them, and both return
 * null before that.
 */
package com.obdelia.shop.myApplication;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.talriro.consult.kit.VideoKitCallBack;
import com.talriro.consult.kit.WYVideoConsultMgr;
import com.talriro.consult.kit.WYVideoKitConfig;
import com.obdelia.shop.microDoctor.web.WYWebManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    private static MyApplication singleton;
    /**
     * mUserId (setUserId/getUserId_2) and Userid (setUserid/getUserid) are independent fields, so
     * setting one leaves the other unchanged.
     */
    private String mUserId;
    private String Userid;
    private String Loginnum;
    private String Loginpwd;
    private String LoginType;

    private String touXiang;

    private String nickName;
    private int userType;

    private String userCode;
    private  String xiaoleBindCode;

    private String governmentCode;
    private String idCard;

    /**
     * packageType starts as the string "-1" rather than null, and selectUser never changes it.
     */
    private String packageType="-1";


    public String getLoginnum() {
        return Loginnum;
    }

    public void setLoginnum(String loginnum) {
        Loginnum = loginnum;
    }

    public String getLoginpwd() {
        return Loginpwd;
    }

    public void setLoginpwd(String loginpwd) {
        Loginpwd = loginpwd;
    }





    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }


    public String getUserid() {
        return Userid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getTouXiang() {
        return touXiang;
    }

    public void setTouXiang(String touXiang) {
        this.touXiang = touXiang;
    }


    public String getXiaoleBindCode() {
        return xiaoleBindCode;
    }

    public void setXiaoleBindCode(String xiaoleBindCode) {
        this.xiaoleBindCode = xiaoleBindCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGovernmentCode() {
        return governmentCode;
    }

    public void setGovernmentCode(String governmentCode) {
        this.governmentCode = governmentCode;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Reads the JSON stored under data_str in the FrontUser preferences. It copies idCard and the
     * user object's phone, userType, name, userCode, governmentCode and headImg into the matching
     * fields. Every value is read before any setter runs, so a missing key or a JSONException
     * leaves all fields as they were. When nothing is stored, the empty default fails to parse and
     * only the stack trace is printed. String.valueOf turns a JSON null into the text "null".
     */
    public void selectUser() {

        SharedPreferences sharedPreferences = getSharedPreferences("FrontUser", Context.MODE_PRIVATE);

        String data_str = sharedPreferences.getString("data_str", "");
        Log.e("data_str:","length=" + data_str.length());
        try {
            JSONObject data_json=new JSONObject(data_str);
            String idCard=data_json.getString("idCard");

            JSONObject user_json= (JSONObject) data_json.get("user");

            String phone=String.valueOf(user_json.get("phone"));
            int userType=(int)user_json.get("userType");
            String name=String.valueOf(user_json.get("name"));
            String userCode=String.valueOf(user_json.get("userCode"));
            String governmentCode=String.valueOf(user_json.get("governmentCode"));
            String headImg=String.valueOf(user_json.get("headImg"));
            setLoginnum(phone);
            setIdCard(idCard);
            setUserType(userType);
            setNickName(name);
            setUserCode(userCode);
            setGovernmentCode(governmentCode);
            setTouXiang(headImg);



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate initialises the SDKs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    private static MyApplication _instance;
    public static synchronized MyApplication get() {
        return _instance;
    }

    public String getUserId_2() {
        return mUserId;
    }

    public void setUserId(String uid) {
        this.mUserId = uid;
    }

    public static MyApplication getInstance() {

        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        singleton = this;
        // Replacing the default handler means an uncaught exception no longer reaches the handler
        // installed before it, which is what normally ends the app.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, final Throwable e) {
                // The first toast is displayed once Looper.loop() runs again below. From then on
                // this handler never returns: each later exception that escapes a main-thread
                // message is caught, shown as a toast, and the loop resumes.
                if(t==Looper.getMainLooper().getThread()){//主线程异常
                    Toast.makeText(MyApplication.this, "主线程出现错误："+e.getMessage(), Toast.LENGTH_SHORT).show();
                    // keep the main looper running after each crash
                    while (true) {
                        try {
                            while (true){
                                Looper.loop();
                            }
                        }catch (Throwable error){
                            Toast.makeText(MyApplication.this, "主线程出现错误："+error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{//子线程异常
                    // A worker thread can't show a toast itself, so the message is posted to the
                    // main looper. The worker thread still ends once this handler returns.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.this, "子线程出现错误："+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

        });
        SDKInitializer.initialize(this);
        selectUser();
        Loginnum = this.getLoginnum();
        userType=this.getUserType();
        touXiang=this.getTouXiang();
        nickName=this.getNickName();
        userCode= this.getUserCode();
        idCard=this.getIdCard();
        governmentCode=this.getGovernmentCode();

        // _instance is set only here, and initSDK reads it through get(). This line must stay
        // before initSDK, or config.application would be null.
        _instance = this;
        initSDK();
    }

    /**
     * Builds the kit configuration with this application and fixed keys, then registers a
     * callback. That callback's loadUrl forwards each (jsMethod, callback) pair to
     * WYWebManager.openUrl, so the kit's page calls use the same guarded JavaScript injection as
     * AndroidHandler's callbacks.
     */
    private void initSDK() {
        WYVideoKitConfig config = new WYVideoKitConfig();
        config.application = MyApplication.get();
        config.mode = false;
        config.appId = "YOUR_APP_ID";
        config.appKey = "YOUR_APP_KEY";
        config.appSecret = "YOUR_APP_SECRET";
        config.imServiceKey = "YOUR_IM_SERVICE_KEY";
        config.version = "1.0.0";


        WYVideoConsultMgr.getInstance().initialize(config);
        WYVideoConsultMgr.getInstance().setCallBack(new VideoKitCallBack() {
            @Override
            public void loadUrl(String jsMethod, String callback) {
                WYWebManager.getInstance().openUrl(jsMethod, callback);
            }
        });
    }



}
