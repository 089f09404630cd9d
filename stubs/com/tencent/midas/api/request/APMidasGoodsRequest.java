// Stand-in for Tencent Midas billing: a request to buy goods.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasGameRequest {
    public String zoneId;
    public String saveValue;
    public String acctType;
    public int tokenType;
    public String prodcutId;
}
