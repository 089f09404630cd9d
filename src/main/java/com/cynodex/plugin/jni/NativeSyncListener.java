/*
 * Sync handler: turns the parsed arguments into the string returned to native code.
 */
package com.cynodex.plugin.jni;

import org.json.JSONObject;

public interface NativeSyncListener {
    String onInvoke(JSONObject jo);
}
