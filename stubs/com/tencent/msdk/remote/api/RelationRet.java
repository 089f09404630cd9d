// Stand-in for Tencent MSDK: a relation query's answer, flag 0 when it succeeded.
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet {
    public int flag = -1;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
