// Stand-in for Tencent MSDK, which no registry serves: the plug-in receives no LocationRet from the stand-in.
package com.tencent.msdk.api;

public class LocationRet {
}
