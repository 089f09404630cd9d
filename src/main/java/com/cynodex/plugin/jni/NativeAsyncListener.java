/*
 * Async handler: receives the parsed arguments and the callback for its later answer.
 */
package com.cynodex.plugin.jni;

import org.json.JSONObject;

public interface NativeAsyncListener {
    void onInvoke(JSONObject jo, NativeAsyncCallback callback);
}
