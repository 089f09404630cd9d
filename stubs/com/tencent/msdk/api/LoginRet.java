// Stand-in for Tencent MSDK sign-in: a sign-in's answer, flag 0 when signed in, -1 when it failed.
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
    public int flag = -1;
    public String desc = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public int platform;
    public Vector<TokenRet> token = new Vector<TokenRet>();
}
