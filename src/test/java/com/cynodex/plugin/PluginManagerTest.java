/*
 * Tests the plug-in end to end through the by-name bridge that native code uses, with Robolectric
 * running MainActivity and the stubbed MSDK, Midas and TalkingData answering at once. Each test
 * starts from a fresh PluginManager and a signed-out MSDK. It drives calls with sync and async and
 * collects async answers as JSON text. It then checks those answers, toasts, and the lines logged
 * under the MSDK, Midas and TalkingData tags.
 */
package com.cynodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cynodex.plugin.jni.NativeAsyncCallback;
import com.cynodex.plugin.jni.NativeInvoker;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    /**
     * One unit at 60, named Gem with description Pack; the pay tests find these values again in
     * the logged payitem and goodsmeta.
     */
    private static final String BUY = "{\"unitPrice\":60,\"goodsName\":\"Gem\",\"goodsDes\":\"Pack\",\"ammount\":1}";

    /**
     * Async answers of the current test as JSON text, newest last; cleared to prove that a call
     * answers nothing.
     */
    private final List<String> answers = new ArrayList<String>();
    private ActivityController<MainActivity> game;

    /** Each test starts the game anew, with nobody signed in and no account handed to MSDK. */
    @Before
    public void startGame() throws Exception {
        // The stubbed MSDK keeps its state in static fields across tests, so sign-out and an empty
        // offer come first. Any sign-in then fails until a test offers an account.
        WGPlatform.WGLogout();
        WGPlatform.offerLogin(null, null);
        game = start();
    }

    static ActivityController<MainActivity> start() throws Exception {
        // Clearing INSTANCE makes the next Activity build a new manager. Calling start() mid-test
        // acts as a relaunch while MSDK still holds the signed-in account.
        Field instance = PluginManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(game.get().getPackageManager()).installPackage(app);
    }

    static LoginRet account(int platform, String openId, TokenRet... tokens) {
        LoginRet ret = new LoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = openId;
        ret.pf = "pf";
        ret.pf_key = "pfKey";
        for (TokenRet token : tokens) {
            ret.token.add(token);
        }
        return ret;
    }

    static LoginRet weChatAccount() {
        return account(1, "o1", new TokenRet(3, "wxAccess", 7200), new TokenRet(5, "wxRefresh", 2592000));
    }

    static String sync(String name, String args) {
        return NativeInvoker.getInstance().invokeSync(name, args);
    }

    private void async(String name, String args) {
        NativeInvoker.getInstance().invokeAsync(name, args, new NativeAsyncCallback() {
            @Override
            public void onInvoke(JSONObject jo) {
                answers.add(jo.toString());
            }
        });
    }

    private String lastAnswer() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    private static String logged(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private void signInWithWeChat(LoginRet account) {
        // Sign-in succeeds only when the offered account's platform equals the requested one, here
        // 1.
        WGPlatform.offerLogin(account, "Nick");
        async("PluginManagerLogin", "{\"platform\":1}");
    }

    /**
     * The relaunch makes no login call, so IsLogin answering true must come from the new manager
     * getting the kept account from MSDK. The stubbed WGLogin answers that account for
     * ePlatform_None. A uid joins a platform prefix and the open id: WX_ and o1 give WX_o1.
     */
    @Test
    public void startAsksForAutoSignInWithTheKeptAccount() throws Exception {
        assertEquals("false", sync("PluginManagerIsLogin", "{}"));
        signInWithWeChat(weChatAccount());
        start();
        assertEquals("true", sync("PluginManagerIsLogin", "{}"));
        assertEquals("WX_o1", sync("PluginManagerGetUserInfo", "{}"));
    }

    /**
     * With com.tencent.mm installed, the login goes through WGLogin; without it, loginBranches
     * sees the QR code path.
     */
    @Test
    public void loginWithWeChatInstalled() {
        installApp("com.tencent.mm");
        signInWithWeChat(weChatAccount());
        assertEquals("{\"suc\":true,\"uid\":\"WX_o1\"}", lastAnswer());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("MSDK").contains("WGLogin ePlatform_Weixin"));
    }

    @Test
    public void loginBranches() {
        signInWithWeChat(weChatAccount());
        assertTrue("QR login when WeChat is missing", logged("MSDK").contains("WGQrCodeLogin ePlatform_Weixin"));
        assertEquals("{\"suc\":true,\"uid\":\"WX_o1\"}", lastAnswer());

        // An empty offer leaves flag -1 in the login answer, which is reported as suc false with
        // an empty uid.
        WGPlatform.offerLogin(null, null);
        async("PluginManagerLogin", "{\"platform\":1}");
        assertEquals("{\"suc\":false,\"uid\":\"\"}", lastAnswer());

        // QQ is platform 2, with token types 1 (access) and 2 (pay); its uid prefix is QQ_.
        WGPlatform.offerLogin(account(2, "q1", new TokenRet(1, "qqAccess", 0), new TokenRet(2, "qqPay", 0)), "QQ");
        async("PluginManagerLogin", "{\"platform\":2}");
        assertEquals("{\"suc\":true,\"uid\":\"QQ_q1\"}", lastAnswer());

        answers.clear();
        // A login for platform 0 sends no answer at all, unlike AutoLogin with platform 0.
        async("PluginManagerLogin", "{\"platform\":0}");
        assertEquals(0, answers.size());
    }

    /**
     * Platform 1 signs in with the offer. Platform 0 answers with the account already signed in,
     * and after logout the same call answers a failure.
     */
    @Test
    public void autoLogin() {
        WGPlatform.offerLogin(weChatAccount(), "Nick");
        async("PluginManagerAutoLogin", "{\"platform\":1}");
        assertEquals("{\"suc\":true,\"uid\":\"WX_o1\"}", lastAnswer());
        async("PluginManagerAutoLogin", "{\"platform\":0}");
        assertEquals("{\"suc\":true,\"uid\":\"WX_o1\"}", lastAnswer());
        sync("PluginManagerLogout", "{}");
        async("PluginManagerAutoLogin", "{\"platform\":0}");
        assertEquals("{\"suc\":false,\"uid\":\"\"}", lastAnswer());
    }

    /**
     * WeChat counts as installed once com.tencent.mm exists; QQ is checked against a package never
     * installed here.
     */
    @Test
    public void isPlatformInstalled() {
        assertEquals("false", sync("PluginManagerIsPlatformInstalled", "{\"platform\":1}"));
        installApp("com.tencent.mm");
        assertEquals("true", sync("PluginManagerIsPlatformInstalled", "{\"platform\":1}"));
        assertEquals("false", sync("PluginManagerIsPlatformInstalled", "{\"platform\":2}"));
    }

    @Test
    public void isLoginUserInfoAndLogout() {
        signInWithWeChat(weChatAccount());
        assertEquals("true", sync("PluginManagerIsLogin", "{}"));
        assertEquals("WX_o1", sync("PluginManagerGetUserInfo", "{}"));
        sync("PluginManagerLogout", "{}");
        assertEquals("false", sync("PluginManagerIsLogin", "{}"));
    }

    @Test
    public void buyGoodsSignsTheGoodsAndAnswersThePay() {
        // The hash is checked first against the standard SHA-1 of abc, so a failing sig below
        // points at the signed text, not the hash.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new SHA().Digest("abc"));
        signInWithWeChat(weChatAccount());
        async("PluginManagerBuyGoods", BUY);
        assertEquals("{\"suc\":false}", lastAnswer());
        String goods = logged("Midas");
        // sig is the SHA-1 of appmode, payitem, app_metadata, goodsmeta and the key, joined with
        // no separator. From BUY, 60 and 1 give payitem 12345678*60*1, and Gem with Pack give
        // Gem*Pack.
        for (String part : new String[] {"payitem=12345678*60*1", "appmode=1", "goodsmeta=Gem*Pack",
                "app_metadata=12346jjjjjjj",
                "sig=" + new SHA().Digest("1" + "12345678*60*1" + "12346jjjjjjj" + "Gem*Pack" + "YOUR_PAY_APP_KEY")}) {
            assertTrue(part, goods.contains(part));
        }
        APMidasPayAPI.succeedNextPay();
        async("PluginManagerBuyGoods", BUY);
        assertEquals("{\"suc\":true}", lastAnswer());
    }

    /**
     * With nobody signed in, a platform 0 login followed by a buy answers suc false. With only a
     * WeChat refresh token, the stubbed launchPay answers needLogin, which it does only for an
     * empty openKey. So the refresh token does not fill openKey, and the session counts as signed
     * out afterwards.
     */
    @Test
    public void buyGoodsPayBranches() {
        async("PluginManagerLogin", "{\"platform\":0}");
        async("PluginManagerBuyGoods", BUY);
        assertEquals("guest pay info", "{\"suc\":false}", lastAnswer());

        signInWithWeChat(account(1, "o1", new TokenRet(5, "wxRefresh", 0)));
        async("PluginManagerSetExpiredCB", "{}");
        async("PluginManagerBuyGoods", BUY);
        assertEquals("no pay token", "{\"needLogin\":true}", lastAnswer());
        assertEquals("false", sync("PluginManagerIsLogin", "{}"));
    }

    /**
     * A relation notice that no query asked for, and an unrelated sync call, come between sign-in
     * and the query, which must still answer with the offered nick name.
     */
    @Test
    public void queryMyInfo() {
        signInWithWeChat(weChatAccount());
        WGPlatform.WGQueryWXMyInfo(); // a notice that no query of the game asked for
        sync("PluginManagerIsPlatformInstalled", "{\"platform\":2}");
        async("PluginManagerQueryMyInfo", "{}");
        assertEquals("{\"nickName\":\"Nick\"}", lastAnswer());
        sync("PluginManagerLogout", "{}");
        async("PluginManagerQueryMyInfo", "{}");
        assertEquals("a failed query answers too", "{}", lastAnswer());
    }

    private void wakeUp(int platform, String openId, boolean fromHall) {
        // The stubbed handleCallback ignores an intent that lacks either extra.
        Intent intent = new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, platform)
                .putExtra(WGPlatform.EXTRA_OPEN_ID, openId);
        game.newIntent(fromHall ? intent.putExtra(WGPlatform.EXTRA_HALL, true) : intent);
    }

    @Test
    public void wakeUpWithAnotherAccount() {
        signInWithWeChat(weChatAccount());
        answers.clear();
        // QQ account q9 differs from the signed-in WeChat o1, so MSDK reports flag 3003.
        wakeUp(2, "q9", false);
        assertEquals("held until a callback is there", 0, answers.size());
        // Registering DiffLogin's callback releases the held wake-up: pl is the new platform and
        // oldPl the signed-in one.
        async("PluginManagerDiffLogin", "{}");
        sync("PluginManagerIsLogin", "{}");
        assertEquals("{\"pl\":2,\"oldPl\":1}", lastAnswer());

        answers.clear();
        wakeUp(2, "q9", false);
        assertEquals("[{\"pl\":2,\"oldPl\":1}]", answers.toString());
    }

    @Test
    public void wakeUpNeedingLoginAndFromTheHall() {
        // Nobody is signed in, so a non-hall wake-up gets flag 3002 from MSDK, and LetUserLogout's
        // callback receives an empty object.
        async("PluginManagerLetUserLogout", "{}");
        wakeUp(1, "o1", true);
        assertEquals("the hall's intent is not handed on", 0, answers.size());
        wakeUp(1, "o1", false);
        assertEquals("{}", lastAnswer());
    }

    @Test
    public void getAppVersion() {
        assertEquals("2.9.1", sync("PluginManagerGetAppVersion", "{}"));
    }

    @Test
    public void analyticsAccountAndEvents() {
        signInWithWeChat(weChatAccount());
        // The analytics account is the bare open id o1, not the uid WX_o1.
        sync("PluginManagerSetTDAccount", "{}");
        // Each type from 0 to 4 logs one event; the checks below find each text but not which type
        // produced it.
        for (int type = 0; type <= 4; type++) {
            sync("PluginManagerLogEvent", "{\"type\":" + type + ",\"pid\":\"level1\",\"cause\":\"timeout\"}");
        }
        String events = logged("TalkingData");
        // Arrays.toString formats the values, so doubles show as 1.0 and 10.0.
        for (String event : new String[] {"setAccount [o1]", "mission.onBegin [level1]",
                "mission.onFailed [level1, timeout]", "mission.onCompleted [level1]",
                "item.onPurchase [Hints, 1, 1.0]", "currency.onReward [10.0, 新手奖励]"}) {
            assertTrue(event, events.contains(event));
        }
    }
}
