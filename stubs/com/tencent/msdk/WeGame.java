// Stand-in for Tencent MSDK sign-in, which no registry serves: its platform ids.
package com.tencent.msdk;

public class WeGame {
    public static final int QQPLATID = 2;
}
