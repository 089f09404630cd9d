package com.cynodex.plugin.jni;

import org.json.JSONObject;

/** Handed in by the game's native code to receive an async answer. */
public interface NativeAsyncCallback {
    void onInvoke(JSONObject jo);
}
