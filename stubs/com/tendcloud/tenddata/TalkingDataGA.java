// Stand-in for the TalkingData game SDK, which no registry serves: each call writes the event it would send
// as one line with android.util.Log, tag TalkingData.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class TalkingDataGA {

    static void send(String event, Object... values) {
        Log.i("TalkingData", event + " " + Arrays.toString(values));
    }

    public static void init(Context context, String appId, String channelId) {
        send("init", appId, channelId);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onResume(Activity activity) {
        send("onResume", activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        send("onPause", activity.getLocalClassName());
    }
}
