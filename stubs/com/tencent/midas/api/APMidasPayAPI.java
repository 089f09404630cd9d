// Stand-in for Tencent Midas billing, which no registry serves. It takes no payment: launchPay answers at once,
// unpaid, unless a test's own call to succeedNextPay() makes the next pay succeed.
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {

    /** resultCode of a pay that the user did not complete. */
    public static final int PAY_RESULT_CANCEL = 2;

    private static boolean nextPaySucceeds = false;

    /** For tests only: the next launchPay answers paid (resultCode 0). */
    public static void succeedNextPay() {
        nextPaySucceeds = true;
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        Log.i("Midas", "init " + request.openId);
    }

    public static void setEnv(String env) {
        Log.i("Midas", "env " + env);
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest request, IAPMidasPayCallBack callBack) {
        Log.i("Midas", "launchPay " + request.prodcutId);
        if (request.openKey == null || request.openKey.isEmpty()) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = nextPaySucceeds ? 0 : PAY_RESULT_CANCEL;
        nextPaySucceeds = false;
        callBack.MidasPayCallBack(response);
    }
}
