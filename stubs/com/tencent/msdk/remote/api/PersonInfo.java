// Stand-in for Tencent MSDK: one person of a relation query.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName = "";
}
