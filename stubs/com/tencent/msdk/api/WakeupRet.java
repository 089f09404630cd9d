// Stand-in for Tencent MSDK sign-in: a platform app's wake-up, flag 0 for the signed-in account,
// 3003 for another account, 3002 when nobody is signed in.
package com.tencent.msdk.api;

public class WakeupRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String open_id = "";
}
