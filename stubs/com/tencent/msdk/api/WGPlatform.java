// Stand-in for Tencent MSDK sign-in, which no registry serves. It reaches no Tencent server: it signs in with the
// account that a test or the example handed it through offerLogin, and answers every call at once through the
// observer given to WGSetObserver.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

public class WGPlatform {

    /** Extras of a platform app's wake-up intent: the platform (int) and the open id. */
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_OPEN_ID = "open_id";
    /** Extra of an intent from the QQ game hall. */
    public static final String EXTRA_HALL = "from_hall";

    private static Activity activity;
    private static WGPlatformObserver observer;
    private static LoginRet offered;
    private static String offeredNickName;
    private static LoginRet signedIn;
    private static String nickName;

    /** Hands in the account that the user signs in with on its platform; null: sign-in fails. */
    public static void offerLogin(LoginRet loginRet, String nickName) {
        offered = loginRet;
        offeredNickName = nickName;
    }

    public static void Initialized(Activity a, MsdkBaseInfo info) {
        activity = a;
    }

    public static void WGSetPermission(int permissions) {
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        observer = o;
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        String app = platform == EPlatform.ePlatform_Weixin ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** ePlatform_None answers with the account kept from an earlier sign-in. */
    public static void WGLogin(EPlatform platform) {
        Log.d("MSDK", "WGLogin " + platform);
        if (platform != EPlatform.ePlatform_None) {
            signIn(platform);
        }
        notifyLogin();
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        Log.d("MSDK", "WGQrCodeLogin " + platform);
        signIn(platform);
        notifyLogin();
    }

    private static void signIn(EPlatform platform) {
        boolean ok = offered != null && offered.platform == platform.val();
        signedIn = ok ? offered : null;
        nickName = ok ? offeredNickName : null;
    }

    /** A failed sign-in answers a LoginRet whose flag stays -1. */
    private static void notifyLogin() {
        observer.OnLoginNotify(signedIn != null ? signedIn : new LoginRet());
    }

    public static void WGLogout() {
        signedIn = null;
        nickName = null;
    }

    public static void WGQueryWXMyInfo() {
        queryMyInfo(EPlatform.ePlatform_Weixin);
    }

    public static void WGQueryQQMyInfo() {
        queryMyInfo(EPlatform.ePlatform_QQ);
    }

    /** Answers the nick name only to a query on the platform signed in with; else flag stays -1. */
    private static void queryMyInfo(EPlatform platform) {
        RelationRet ret = new RelationRet();
        if (signedIn != null && signedIn.platform == platform.val()) {
            PersonInfo me = new PersonInfo();
            me.nickName = nickName;
            ret.persons.add(me);
            ret.flag = 0;
        }
        observer.OnRelationNotify(ret);
    }

    /** A platform app's wake-up: flag 0 for the signed-in account, 3003 for another, 3002 with nobody signed in. */
    public static void handleCallback(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLATFORM) || !intent.hasExtra(EXTRA_OPEN_ID)) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
        ret.open_id = intent.getStringExtra(EXTRA_OPEN_ID);
        if (signedIn == null) {
            ret.flag = 3002;
        } else {
            ret.flag = signedIn.platform == ret.platform && signedIn.open_id.equals(ret.open_id) ? 0 : 3003;
        }
        observer.OnWakeupNotify(ret);
    }

    public static boolean wakeUpFromHall(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_HALL);
    }

    public static void onResume() {
    }

    public static void onRestart() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity a) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
