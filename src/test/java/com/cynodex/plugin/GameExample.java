/*
 * Plays one session. After MainActivity starts, WeChat is installed and a WeChat account is
 * offered to the stubbed MSDK. The bridge calls then run in a game-like order: sign-in, queries,
 * analytics, a purchase and logout. Finally it lists the lines logged under the TalkingData tag.
 */
package com.cynodex.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.cynodex.plugin.jni.NativeAsyncCallback;
import com.cynodex.plugin.jni.NativeInvoker;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run by Robolectric and kept out of the plain test run: `mvn -q test -Dtest=GameExample`
 * starts MainActivity, then calls the bridge as the game's native code would and prints each call and answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * The answer is quoted so that an empty string, as given for an unknown name, still shows.
     */
    static void call(String name, String args) {
        System.out.println(name + " " + args + " -> \"" + NativeInvoker.getInstance().invokeSync(name, args) + "\"");
    }

    static void callAsync(final String name, String args) {
        System.out.println(name + " " + args + " (async)");
        // The answer prints from the callback, indented. When it arrives during the call it sits
        // right under the call's line; a call that never answers prints only that line.
        NativeInvoker.getInstance().invokeAsync(name, args, new NativeAsyncCallback() {
            @Override
            public void onInvoke(JSONObject jo) {
                System.out.println("    " + name + " answers " + jo);
            }
        });
    }

    @Test
    public void play() {
        // setup() runs create, start and resume, so the plug-in is initialized before any bridge
        // call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        LoginRet account = new LoginRet();
        account.flag = 0;
        account.platform = 1;
        account.open_id = "oPlayer1";
        account.pf = "wechat_wx-2001-android";
        account.pf_key = "pf-key";
        account.token.add(new TokenRet(3, "wx-access-token", 7200));
        account.token.add(new TokenRet(5, "wx-refresh-token", 2592000));
        // offerLogin only hands the account over. Sign-in happens when PluginManagerLogin reaches
        // MSDK, and only for the matching platform 1.
        WGPlatform.offerLogin(account, "Player One");

        call("PluginManagerIsPlatformInstalled", "{\"platform\":1}");
        callAsync("PluginManagerLogin", "{\"platform\":1}");
        call("PluginManagerIsLogin", "{}");
        call("PluginManagerGetUserInfo", "{}");
        callAsync("PluginManagerQueryMyInfo", "{}");
        call("PluginManagerGetAppVersion", "{}");
        call("PluginManagerSetTDAccount", "{}");
        call("PluginManagerLogEvent", "{\"type\":0,\"pid\":\"level1\",\"cause\":\"\"}");
        call("PluginManagerLogEvent", "{\"type\":2,\"pid\":\"level1\",\"cause\":\"\"}");
        callAsync("PluginManagerSetExpiredCB", "{}");
        // No succeedNextPay call precedes this, so the stubbed pay answers unpaid.
        callAsync("PluginManagerBuyGoods", "{\"unitPrice\":60,\"goodsName\":\"Gems\",\"goodsDes\":\"60 gems\",\"ammount\":1}");
        call("PluginManagerLogout", "{}");
        call("PluginManagerIsLogin", "{}");

        System.out.println("TalkingData sent:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            System.out.println("    " + item.msg);
        }
    }
}
