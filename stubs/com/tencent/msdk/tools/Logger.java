// Stand-in for Tencent MSDK's logger: writes with android.util.Log, tag MSDK.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(Object msg) {
        Log.d("MSDK", String.valueOf(msg));
    }
}
