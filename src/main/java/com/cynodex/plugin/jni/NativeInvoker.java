/*
 * Routes calls from native code to Java handlers by name, parsing the argument text into a
 * JSONObject on the way. Sync and async handlers sit in separate maps. A name must therefore be
 * registered for the kind of call that uses it, and before that call arrives. An unregistered name
 * is logged; a sync call then gets an empty string, and an async call gets no answer at all.
 */
package com.cynodex.plugin.jni;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON bridge: the game's native code calls invokeSync / invokeAsync through JNI by name. */
public class NativeInvoker {

    private static NativeInvoker INSTANCE;
    static public NativeInvoker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NativeInvoker();
        }
        return INSTANCE;
    }

    private final Map<String, NativeSyncListener> syncListeners = new HashMap<String, NativeSyncListener>();
    private final Map<String, NativeAsyncListener> asyncListeners = new HashMap<String, NativeAsyncListener>();

    public void addSyncListener(String name, NativeSyncListener listener)
    {
        // A second registration under the same name replaces the first, in either map.
        syncListeners.put(name, listener);
    }

    public void addAsyncListener(String name, NativeAsyncListener listener)
    {
        asyncListeners.put(name, listener);
    }

    /** Called from JNI; args is the JSON text of the call's object. */
    public String invokeSync(String name, String args)
    {
        NativeSyncListener listener = syncListeners.get(name);
        if (listener == null) {
            Log.e("NativeInvoker", "no sync listener: " + name);
            return "";
        }
        return listener.onInvoke(parse(args));
    }

    /** Called from JNI; the answer goes to callback. */
    public void invokeAsync(String name, String args, NativeAsyncCallback callback)
    {
        NativeAsyncListener listener = asyncListeners.get(name);
        if (listener == null) {
            Log.e("NativeInvoker", "no async listener: " + name);
            return;
        }
        listener.onInvoke(parse(args), callback);
    }

    private static JSONObject parse(String args)
    {
        try {
            // Text that is not a JSON object is logged and replaced by an empty object, so the
            // handler still runs and must cope with missing keys.
            return new JSONObject(args);
        } catch (JSONException e) {
            Log.e("NativeInvoker", "bad args: " + args);
            return new JSONObject();
        }
    }
}
