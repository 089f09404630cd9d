/*
 * Bridges native game code to the login platform SDK (WGPlatform), the Midas payment SDK and the
 * TalkingData and UMGameAgent analytics through one shared instance. init stores the activity,
 * starts the login SDK and registers named listeners on NativeInvoker. Each listener either
 * answers at once or stores the native callback in a field, and a later SDK notification answers
 * that callback. OnLoginNotify fills the openid, token and pf fields; handleLogin then answers
 * loginCb and reinitialises Midas with those fields, which buyGoods reuses for each purchase. The
 * host activity must forward its lifecycle calls to the matching methods here.
 */
package com.cynodex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.cynodex.plugin.jni.NativeAsyncCallback;
import com.cynodex.plugin.jni.NativeAsyncListener;
import com.cynodex.plugin.jni.NativeInvoker;
import com.cynodex.plugin.jni.NativeSyncListener;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives login, wakeup and relation notifications as the WGPlatformObserver registered in
 * initTxSDK, and payment results as the IAPMidasPayCallBack passed to launchPay, so every SDK
 * answer lands on this one instance.
 */
public class PluginManager implements WGPlatformObserver, IAPMidasPayCallBack {

    //十六进制字符表
    private static final char[] mChars = "0123456789ABCDEF".toCharArray();
    /**
     * Renders each byte of the string as two uppercase hex digits followed by a space, then trims
     * the last space; for example "Ab" has bytes 0x41 and 0x62 and returns "41 62", and an empty
     * string returns an empty string.
     */
    public static String str2HexStr(String str)
    {

        StringBuilder sb = new StringBuilder();
        // getBytes uses the platform default charset, so a non-ASCII character yields that
        // charset's multi-byte sequence.
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++)
        {
            // Masking with 0xF0 before shifting removes the sign extension of a negative byte, so
            // the index stays within 0..15 of mChars.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(mChars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(mChars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }


    /**
     * Set by initTxSDK and consumed by the first onResume, which then issues a single WGLogin with
     * ePlatform_None.
     */
    private boolean isFirstLogin = false;
    /**
     * Set by handleLogin, cleared by logout and MidasPayNeedLogin, and read through isLogined.
     */
    private boolean isLogin = false;
    /**
     * Not assigned anywhere in this class, so handleLogin picks the "release" env and getGoodsInfo
     * picks payAppKey.
     */
    private boolean isDebug = false;
    /**
     * Marks a different-account wakeup that arrived while diffLoginCb was null; checkDiffLogin
     * later delivers the saved diffLoginJSON.
     */
    private boolean isDiffLogin = false;
    /**
     * Limits the login-success toast to one showing until logout clears the flag.
     */
    private boolean isMsgShowed = false;

    private String wxAccessToken = "";//微信游戏登录成功后获得的access_token
    private String wxRefreshToken = "";//access_token续期时需要的refresh_token
    private long wxAccessTokenExpire = 0;//微信access_token的过期时间
    private long wxRefreshTokenExpire = 0;//refresh_token的过期时间
    private String qqAccessToken = "";
    private String qqPayToken = "";
    private String uid = "";
    private String openid = "";
    /**
     * Overwritten by handleLogin before each Midas init.
     */
    private String env = "test";

    /**
     * Rebuilt by getGoodsInfo for each purchase and read by MidasPayCallBack, so only the latest
     * purchase's id is held.
     */
    private String orderId = "";


    /**
     * Copied from openid by the PluginManagerSetTDAccount listener and used as the order id
     * prefix; while it is empty, ids look like "-" followed by the milliseconds.
     */
    private String tdId = "";

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PluginManager()
    {

    }

    private static PluginManager INSTANCE;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    static public PluginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PluginManager();
        }
        return INSTANCE;
    }

    private final String paySandboxKey = "YOUR_PAY_SANDBOX_KEY";
    private final String payAppKey = "YOUR_PAY_APP_KEY";


    /**
     * 1 means WeChat, WeGame.QQPLATID means QQ and 0 means none; login, autoLogin and
     * OnLoginNotify set it, and QueryMyInfo and the different-account report read it.
     */
    private int platform = 0;

    private Activity mainActivity = null;

    /**
     * Native callbacks stored by the listeners registered in init; each is answered later, from an
     * SDK notification, not by the listener that stored it.
     */
    private NativeAsyncCallback loginCb = null;
    private NativeAsyncCallback buyCb = null;
    private NativeAsyncCallback expiredCb = null;
    private NativeAsyncCallback diffLoginCb = null;
    private NativeAsyncCallback letUserLogoutCb = null;
    private NativeAsyncCallback queryCb = null;

    /**
     * Payment session fields, filled by OnLoginNotify or ResetPayInfo and copied into every Midas
     * request.
     */
    private String userKey = "";
    private String sessionId = "";
    private String sessionType = "";
    private String zoneId = "";
    private String pf = "";
    private String pfKey = "";
    private String payOfferId = "YOUR_MIDAS_OFFER_ID";
    private JSONObject diffLoginJSON = null;

    /**
     * Must run before native code calls any of these names, since each name is bound only here;
     * initTxSDK runs first so the SDK observer exists before any notification.
     */
    public void init(Activity activity)
    {
        this.mainActivity = activity;
        initTxSDK(activity);

        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", "Tencent");
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(activity);

        // Passes the callback into login, which stores it only when platform is not 0.
        NativeInvoker.getInstance().addAsyncListener("PluginManagerLogin", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.login(jo, callback);
            }
        });

        // Stores the callback before calling autoLogin, so the login result that follows can
        // answer it through handleLogin.
        NativeInvoker.getInstance().addAsyncListener("PluginManagerAutoLogin", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.loginCb = callback;
                PluginManager.getInstance().autoLogin(jo);
            }
        });

        NativeInvoker.getInstance().addSyncListener("PluginManagerIsPlatformInstalled", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                return String.valueOf(PluginManager.this.isPlatformInstalled(jo));
            }
        });

        // Stores the callback before launchPay so that MidasPayCallBack can answer it.
        NativeInvoker.getInstance().addAsyncListener("PluginManagerBuyGoods", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.buyCb = callback;
                PluginManager.this.buyGoods(jo);
            }
        });

        NativeInvoker.getInstance().addAsyncListener("PluginManagerQueryMyInfo", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.queryCb = callback;
                PluginManager.this.QueryMyInfo();
            }
        });

        // This listener and the next two only store a callback for later notifications; nothing is
        // answered at registration.
        NativeInvoker.getInstance().addAsyncListener("PluginManagerSetExpiredCB", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.expiredCb = callback;
            }
        });

        NativeInvoker.getInstance().addAsyncListener("PluginManagerDiffLogin", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.diffLoginCb = callback;
            }
        });

        NativeInvoker.getInstance().addAsyncListener("PluginManagerLetUserLogout", new NativeAsyncListener() {
            @Override
            public void onInvoke(JSONObject jo, NativeAsyncCallback callback) {
                PluginManager.this.letUserLogoutCb = callback;
            }
        });

        NativeInvoker.getInstance().addSyncListener("PluginManagerIsLogin", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                return String.valueOf(PluginManager.this.isLogined());
            }
        });

        NativeInvoker.getInstance().addSyncListener("PluginManagerGetUserInfo", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                return PluginManager.this.getUserInfo();
            }
        });

        NativeInvoker.getInstance().addSyncListener("PluginManagerLogout", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                PluginManager.this.logout();
                return "";
            }
        });

        // Returns "Unknown" when the package lookup throws.
        NativeInvoker.getInstance().addSyncListener("PluginManagerGetAppVersion", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                String appVer = "Unknown";
                try {
                    PackageManager manager = PluginManager.this.mainActivity.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(PluginManager.this.mainActivity.getPackageName(), 0);
                    appVer = info.versionName;
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return appVer;
            }
        });

        // Whatever id is passed, the account bound in both analytics SDKs is the current openid,
        // so this is meaningful only after a successful login.
        NativeInvoker.getInstance().addSyncListener("PluginManagerSetTDAccount", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
               if("default".equals(jo.optString("id"))) {
                   TalkingDataGA.getDeviceId(PluginManager.this.mainActivity);
               }

                PluginManager.this.tdId = PluginManager.this.openid;
                TDGAAccount.setAccount(PluginManager.this.openid);
                UMGameAgent.onProfileSignIn("Tecent", PluginManager.this.openid);
                return "";
            }
        });

        NativeInvoker.getInstance().addSyncListener("PluginManagerLogEvent", new NativeSyncListener() {
            @Override
            public String onInvoke(JSONObject jo) {
                // A missing type reads as 0, and a missing pid or cause as an empty string.
                int type = jo.optInt("type");
                String pid = jo.optString("pid");
                String cause = jo.optString("cause");

                // 0 begins a level, 1 fails it with cause, 2 completes it, 3 logs a fixed hint
                // purchase and 4 a fixed new-player reward; any other type logs nothing.
                switch (type)
                {
                    case 0:
                        TDGAMission.onBegin(pid);
                        UMGameAgent.startLevel(pid);
                        break;
                    case 1:
                        TDGAMission.onFailed(pid, cause);
                        UMGameAgent.failLevel(pid);
                        break;
                    case 2:
                        TDGAMission.onCompleted(pid);
                        UMGameAgent.finishLevel(pid);
                        break;
                    case 3:
                        TDGAItem.onPurchase("Hints", 1, 1.0);
                        UMGameAgent.buy("Hints", 1, 1.0);
                        break;
                    case 4:
                        TDGAVirtualCurrency.onReward(10, "新手奖励");
                        UMGameAgent.bonus("新手奖励", 1, 10, 1);
                        break;
                }
                return "";
            }
        });

        // diffLoginCb is set only by the PluginManagerDiffLogin listener, so it is null here
        // unless native code had already invoked that name before this init.
        if(diffLoginCb != null)
            Log.e("Sideview", "PluginManager init diffLoginCb registed succ.");
        else
            Log.e("Sideview", "PluginManager init diffLoginCb registed fail.");

        Log.e("Sideview", "PluginManager init end");
    }

    /**
     * Configures MsdkBaseInfo, initialises WGPlatform, registers this instance as observer and
     * lets the SDK process the launch intent; isFirstLogin makes the next onResume attempt a
     * login.
     */
    public void initTxSDK(Activity activity)
    {
        MsdkBaseInfo msdkInfo = new MsdkBaseInfo();
        msdkInfo.qqAppId = "YOUR_QQ_APP_ID";
        msdkInfo.qqAppKey = "YOUR_QQ_APP_KEY";
        msdkInfo.wxAppId = "YOUR_WX_APP_ID";
        msdkInfo.msdkKey = "YOUR_MSDK_KEY";
        msdkInfo.offerId = "YOUR_QQ_APP_ID";
        msdkInfo.appVersionName = "2.9.1";
        msdkInfo.appVersionCode = 291;
        WGPlatform.Initialized(activity, msdkInfo);
        WGPlatform.WGSetPermission(16777215);
        // Set before handleCallback so notifications raised while handling the launch intent have
        // a receiver.
        WGPlatform.WGSetObserver(this);

        WGPlatform.handleCallback(activity.getIntent());

        isFirstLogin = true;
    }

    /**
     * Replays a different-account report that arrived while diffLoginCb was null; clearing the
     * flag before invoking makes it fire once.
     */
    public void checkDiffLogin()
    {
        if(isDiffLogin && diffLoginCb != null)
        {
            Logger.d("Sideview: checkDiffLogin called.");
            isDiffLogin = false;
            diffLoginCb.onInvoke(diffLoginJSON);
        }
    }

    public boolean isLogined()
    {
        // Native code polling isLogined is what delivers a pending different-account report.
        checkDiffLogin();
        return isLogin;
    }

    public boolean isPlatformInstalled(JSONObject jo)
    {
        // Defaults to 1 (WeChat); any other value checks QQ.
        int platform = jo.optInt("platform", 1);
        return platform == 1 ?
                WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin) :
                WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
    }

    /**
     * Unlike login, platform defaults to 0 here. For 0 or any value that is neither 1 nor QQPLATID
     * it calls WGLogin with ePlatform_None and resets the pay fields to the fixed guest values.
     */
    public void autoLogin(JSONObject jo)
    {
        platform = jo.optInt("platform", 0);

        Logger.d("Sideview: autoLogin called, platform = " + platform);

        if(platform==1)
        {
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        }
        else if(platform==WeGame.QQPLATID)
        {
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        }
        else
        {
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
            ResetPayInfo();
        }


        // 判断是否由手Q大厅拉起
        if(WGPlatform.wakeUpFromHall(mainActivity.getIntent()))
        {
            Logger.d("LoginPlatform is Hall");
            Logger.d(mainActivity.getIntent());
        }else
        {
            Logger.d("LoginPlatform is not Hall");
            Logger.d(mainActivity.getIntent());
            // The intent goes to handleCallback only when the app was not started from the hall.
            WGPlatform.handleCallback(mainActivity.getIntent());
        }
    }

    /**
     * Clearing isMsgShowed lets the next successful login show the toast again; uid and tokens
     * stay as they were, so getUserInfo still returns the old uid.
     */
    public void logout()
    {
        isLogin = false;
        isMsgShowed = false;

        WGPlatform.WGLogout();

        WGPlatform.WGLogout();
    }

    /**
     * Fills the Midas session fields with fixed values using session type st_dummy, for play with
     * no platform account; uid and platform are left untouched.
     */
    public void ResetPayInfo()
    {
        payOfferId = "YOUR_MIDAS_OFFER_ID";
        openid = "uin_20150909";
        userKey = "skey";
        sessionId = "hy_gameid";
        sessionType = "st_dummy";
        pf = "huyu_m-2001-android";
        pfKey = "pfKey";
    }

    /**
     * Returns "QQ_" or "WX_" followed by the openid after a successful login, or an empty string
     * after a failed one.
     */
    public String getUserInfo(){
        return uid;
    }

    /**
     * platform defaults to 1. For 0 it only resets pay info and never invokes callback, so the
     * caller receives no answer. WeChat falls back to QR code login when the app is not installed,
     * and any value other than 0 or 1 logs in with QQ.
     */
    public void login(JSONObject jo, NativeAsyncCallback callback)
    {
        platform = jo.optInt("platform", 1);

        if(platform == 0)
        {
            ResetPayInfo();
            return;
        }

        loginCb = callback;
        Log.e("Sideview", "Plugin login : " + platform);
        EPlatform usePlatform = EPlatform.ePlatform_Weixin;
        if(platform == 1) {
            if (WGPlatform.WGIsPlatformInstalled(usePlatform)) {
                WGPlatform.WGLogin(usePlatform);
            } else {
                WGPlatform.WGQrCodeLogin(usePlatform);
            }
        }
        else
        {
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        }
    }

    /**
     * Forwards activity results to WGPlatform; the host activity must call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {

    }

    public void onResume() {
        WGPlatform.onResume();

        UMGameAgent.onResume(mainActivity);
        TalkingDataGA.onResume(mainActivity);

        // Only the first resume after initTxSDK attempts a login; later resumes just forward
        // lifecycle events.
        if (isFirstLogin) {
            isFirstLogin = false;
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        }
    }

    public void onRestart() {
        WGPlatform.onRestart();
    }

    public void onPause() {
        WGPlatform.onPause();

        UMGameAgent.onPause(mainActivity);
        TalkingDataGA.onPause(mainActivity);
    }

    public void onStop() {
        WGPlatform.onStop();
    }

    public void onDestroy(Activity activity) {
        WGPlatform.onDestory(activity);
    }

    /**
     * Mirrors the end of autoLogin: an intent not coming from the hall is passed to
     * handleCallback.
     */
    public void onNewIntent(Intent intent) {
        if(WGPlatform.wakeUpFromHall(intent))
        {
            // 登录应用的渠道是Hall
            Logger.d("LoginPlatform is Hall");
        }else
        {
            Logger.d("LoginPlatform is not Hall");
            WGPlatform.handleCallback(intent);
        }
    }

    /**
     * No extra crash data is attached.
     */
    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return "Sideview || OnCrashExtMessageNotify";
    }

    @Override
    public void OnShareNotify(ShareRet shareRet) {

    }

    /**
     * The listed error flags log desc and then fall through into default, so every flag other than
     * 0 clears uid, sets platform to 0 and reports failure through handleLogin(false).
     */
    @Override
    public void OnLoginNotify(LoginRet loginRet)
    {
        Log.e("Sideview", "Login_Notify : " + loginRet.flag);
        switch (loginRet.flag) {
            case -2:
            case 1001:
            case 1002:
            case 1003:
            case 2000:
            case 2001:
            case 2002:
            case 2004:
            {
                Logger.d(loginRet.desc);
            }
            default:
            {
                uid = "";
                platform = 0;
                handleLogin(false);
            }
            break;
            case 0:
            {

                //获取accesstoken, openid，paytoken, pf, pfkey
                openid = loginRet.open_id;
                pf = loginRet.pf;
                pfKey = loginRet.pf_key;
                // This platform value is only a starting point; the token loop below overrides it
                // according to the token types received.
                platform = loginRet.platform;

                //遍历token返回结果
                for (TokenRet tr : loginRet.token) {
                    // Types 1 and 2 are the QQ access and pay tokens, 3 and 5 the WeChat access
                    // and refresh tokens; for example tokens of types 1 and 2 leave platform at
                    // QQPLATID and uid at "QQ_" plus openid.
                    switch (tr.type) {
                        //qq平台access_token
                        case 1: {
                            qqAccessToken = tr.value;
                            platform = WeGame.QQPLATID;
                            uid = "QQ_" + loginRet.open_id;
                        }
                        break;
                        //qq平台paytoken
                        case 2: {
                            qqPayToken = tr.value;
                        }
                        break;
                        //微信平台access_token
                        case 3: {
                            wxAccessToken = tr.value;
                            wxAccessTokenExpire = tr.expiration;
                            platform = 1;
                            uid = "WX_" + loginRet.open_id;
                        }
                        break;
                        //微信平台refresh_token
                        case 5: {
                            wxRefreshToken = tr.value;
                            wxRefreshTokenExpire = tr.expiration;
                            uid = "WX_" + loginRet.open_id;
                        }
                        break;
                        default: {
                        }
                        break;
                    }
                }
                // QQ uses openid with kp_actoken and the pay token as key; every other platform is
                // treated as WeChat, using hy_gameid, wc_actoken and the access token.
                if (platform == WeGame.QQPLATID) {
                    sessionId = "openid";
                    sessionType = "kp_actoken";
                    userKey = qqPayToken;
                } else {
                    sessionId = "hy_gameid";
                    sessionType = "wc_actoken";
                    userKey = wxAccessToken;
                }

                handleLogin(true);
            }
            break;
        }
    }

    /**
     * Records the result, shows the toast once per session, reinitialises Midas with the current
     * pay fields even on failure, then answers loginCb once and clears it, so a later notification
     * with no new request goes unanswered.
     */
    public void handleLogin(boolean suc)
    {
        isLogin = suc;

        JSONObject result = new JSONObject();
        try
        {
            result.put("suc", suc);
            result.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(isLogin) {
            if(!isMsgShowed) {
                Toast.makeText(mainActivity,"登录成功", Toast.LENGTH_LONG).show();
            }
            isMsgShowed = true;
        }

        // Fixed to "1" here and copied into each goods request.
        zoneId = "1";
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId = payOfferId;          //米大师分配的offerid
        request.openId = openid;                   //qq或微信的openid
        request.openKey = userKey;                      //qq或微信的paytoken
        request.sessionId = sessionId;
        request.sessionType = sessionType;                  //kp_actoken, wc_actoken, st_dummy
        request.pf = pf;                                  //平台来源
        request.pfKey = pfKey;                                //MSDK登录返回的pfKey
        // isDebug chooses the Midas environment: "test" when set, "release" otherwise.
        if(isDebug)
            env = "test";
        else
            env = "release";
        APMidasPayAPI.init(mainActivity, request);
        APMidasPayAPI.setEnv(env);                     //"test"测试, "release"正式
        APMidasPayAPI.setLogEnable(true);                     //打开sdk日志

        Log.e("Sideview", "handle_Login : " + suc);

        if(loginCb != null) {
            loginCb.onInvoke(result);
            loginCb = null;
            Log.e("Sideview", "handle_Login_callback : " + suc);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet)
    {
        Logger.d("called");

        Logger.d(wakeupRet.toString() + ":flag:" + wakeupRet.flag);
        Logger.d(wakeupRet.toString() + "desc:" + wakeupRet.desc);
        Logger.d(wakeupRet.toString() + "platform:" + wakeupRet.platform);
        Logger.d(wakeupRet.toString() + "oldPlatform" + platform);

        switch (wakeupRet.flag)
        {
            case 0:
            case 3004:
                //拉起成功
            {
                Logger.d("OnWakeupNotify login success flag:" + wakeupRet.flag);
                break;
            }
            case 3003:
                //异账号拉起
            {
                Logger.d("OnWakeupNotify old openid :" + openid);
                Logger.d("OnWakeupNotify new openid :" + wakeupRet.open_id);
                JSONObject result = new JSONObject();
                try {
                    result.putOpt("pl", wakeupRet.platform);
                    result.putOpt("oldPl", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(diffLoginCb != null) {
                    Logger.d("OnWakeupNotify: diffLogincb called!");
                    // Clearing the flag drops any older deferred report, since this newer one is
                    // delivered now.
                    isDiffLogin = false;
                    diffLoginCb.onInvoke(result);
                }
                else
                {
                    Logger.d("OnWakeupNotify: diffLogincb is null!");
                    // Only the newest deferred report is kept until checkDiffLogin sends it.
                    diffLoginJSON = result;
                    isDiffLogin = true;
                }
                break;
            }
            case 3002:
            case 3001:
            {
                Logger.d("OnWakeupNotify need login");
                if(letUserLogoutCb != null) {
                    JSONObject result = new JSONObject();
                    letUserLogoutCb.onInvoke(result);
                }

                break;
            }
            default:
            {
                if(letUserLogoutCb != null) {
                    JSONObject result = new JSONObject();
                    letUserLogoutCb.onInvoke(result);
                }
                Logger.d("OnWakeupNotify logout");
                break;
            }
        }
    }

    /**
     * Combines the session fields set at login with the signed product string from getGoodsInfo;
     * the outcome arrives in MidasPayCallBack or MidasPayNeedLogin.
     */
    public void buyGoods(JSONObject jo)
    {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.offerId        = payOfferId;          //米大师分配的offerid
        request.openId         = openid;                   //qq或微信的openid
        request.openKey        = userKey;                      //qq或微信的paytoken
        request.sessionId        = sessionId;
        request.sessionType     = sessionType;                  //kp_actoken, wc_actoken, st_dummy
        request.zoneId         = zoneId;                            //游戏自己定义的分区id
        request.pf             = pf;                                  //平台来源
        request.pfKey          = pfKey;                                //MSDK登录返回的pfKey
        request.saveValue        = "1";                                //购买的游戏币数量
        request.acctType        = "common";
        request.tokenType        = 3;
        request.prodcutId       = getGoodsInfo(jo);
        APMidasPayAPI.launchPay(mainActivity, request, this);
    }

    /**
     * Reads price, name, description and amount, reports a charge request to analytics under a new
     * orderId, then builds and signs the pay parameters; missing numbers read as 0 and missing
     * strings as empty.
     */
    private String getGoodsInfo(JSONObject jo)
    {
        int unitPrice = jo.optInt("unitPrice");
        String goodsName = jo.optString("goodsName");
        String goodsDes = jo.optString("goodsDes");
        int ammount = jo.optInt("ammount");

        // 生成订单号并上报充值请求
        Date now = new Date();
        // Millisecond time keeps ids from repeating for the same tdId unless two purchases start
        // within the same millisecond.
        orderId = tdId + "-" + now.getTime();
        // Integer division drops the remainder: unitPrice 65 gives a reported price of 6.
        int currencyPrice = unitPrice / 10;
        TDGAVirtualCurrency.onChargeRequest(orderId, goodsName, currencyPrice, "CNY", ammount, "Tencent");

        String appTransferData = "12346jjjjjjj";
        String saveNum = "1";
        String appMode = "1";
        String appKey = isDebug ? paySandboxKey : payAppKey;
        String productId = "12345678";
        // For example unitPrice 60 gives "12345678*60*1".
        String payItem = productId + "*" + unitPrice + "*" + saveNum;
        String goodsMeta = goodsName + "*" + goodsDes;
        String src;
        HashMap<String, String> urlParams = new HashMap<String, String>();
        String[] srcArr = {
                payItem,
                appMode,
                goodsMeta,
                appTransferData,
                appKey
        };

        // The signature source is the five values sorted lexicographically and joined with no
        // separator; appKey is part of the source but is not sent as a parameter.
        Arrays.sort(srcArr);

        src = srcArr[0] + srcArr[1] + srcArr[2] + srcArr[3] + srcArr[4];




        urlParams.put("payitem", payItem);
        urlParams.put("appmode", appMode);
        urlParams.put("goodsmeta", goodsMeta);
        urlParams.put("app_metadata", appTransferData);

        // 生成签名
        SHA sha1 = new SHA();
        String signature = sha1.Digest(src);
        // The digest of the sorted source becomes the sig parameter.
        urlParams.put("sig", signature);

        // HashMap iteration order is unspecified, so the parameters may appear in any order in the
        // returned string.
        return mapToString(urlParams);
    }

    /**
     * 将参数拼接成 key=value&key=value 形式
     */
    public String mapToString(HashMap<String, String> encodeMap)
    {
        // Joins the entries as key=value separated by "&" and appends keys and values as given,
        // with no encoding; an empty map yields an empty string.
        StringBuffer strBuff = new StringBuffer();

        Iterator<Map.Entry<String, String>> it = encodeMap.entrySet().iterator();

        while (it.hasNext())
        {

            Map.Entry<String, String> entry = it.next();

            strBuff.append(entry.getKey());
            strBuff.append("=");
            strBuff.append(entry.getValue());
            strBuff.append("&");
        }

        // Removes the "&" left after the last entry.
        if (strBuff.length() > 0)
        {
            strBuff.deleteCharAt(strBuff.length() - 1);
        }
        return strBuff.toString();
    }

    /**
     * resultCode 0 means success, and only then is the stored orderId reported as charged; in
     * every case buyCb receives {"suc": true or false}.
     */
    @Override
    public void MidasPayCallBack(APMidasResponse response)
    {
        JSONObject result = new JSONObject();

        try {
            result.put("suc", response.resultCode == 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(response.resultCode == 0)
        {
            TDGAVirtualCurrency.onChargeSuccess(orderId);
        }

        buyCb.onInvoke(result);
    }

    /**
     * Marks the user logged out and tells native code through expiredCb, with needLogin set to
     * true.
     */
    @Override
    public void MidasPayNeedLogin()
    {
        JSONObject result = new JSONObject();
        try {
            result.put("needLogin", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("Sideview", "MidasPayNeedLogin.");

        isLogin = false;
        expiredCb.onInvoke(result);
    }

    /**
     * platform 1 queries WeChat; every other value, including 0, queries QQ. The answer arrives in
     * OnRelationNotify.
     */
    public void QueryMyInfo()
    {
        if(platform == 1)
        {
            WGPlatform.WGQueryWXMyInfo(); //微信查询自己信息
        }
        else
        {
            WGPlatform.WGQueryQQMyInfo(); //QQ查询自己信息
        }
    }

    /**
     * On flag 0 takes the nickname of the first person; any other flag answers queryCb with an
     * empty object.
     */
    @Override
    public void OnRelationNotify(RelationRet relationRet)
    {
        JSONObject result = new JSONObject();
        Logger.d("OnRelationNotify success flag:"+relationRet.flag);
        switch (relationRet.flag) {
            //查询成功
            case 0:
            {
                try {
                    result.put("nickName", relationRet.persons.elementAt(0).nickName);
                    // Logs the nickname as hex bytes, so its exact encoding is visible whatever
                    // characters it holds.
                    Logger.d("==============Get User NickName:"+str2HexStr(relationRet.persons.elementAt(0).nickName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
            {
            }
            break;
        }
        if(queryCb != null) {
            queryCb.onInvoke(result);
        }
    }

    /**
     * This and the remaining observer notifications are accepted and ignored.
     */
    @Override
    public void OnAddWXCardNotify(CardRet cardRet) {

    }

    @Override
    public void OnFeedbackNotify(int flag, String desc) {

    }

    @Override
    public void OnLocationGotNotify(LocationRet locationRet) {

    }

    @Override
    public void OnLocationNotify(RelationRet relationRet) {

    }
}
