/*
 * Connects the plug-in to this Activity. Each Android lifecycle callback, new intent and activity
 * result is passed to the PluginManager singleton after the framework's own handling. The Activity
 * itself is handed over twice: to init in onCreate, and to onDestroy. The other callbacks pass
 * either no argument or the framework's own arguments.
 */
package com.cynodex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts the plug-in and forwards the Activity's lifecycle to it. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plug-in is set up only here, so PluginManagerTest clears the singleton and builds a
        // new Activity whenever it needs a fresh one.
        PluginManager.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
