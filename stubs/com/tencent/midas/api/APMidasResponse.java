// Stand-in for Tencent Midas billing: a pay answer, resultCode 0 when paid.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
}
