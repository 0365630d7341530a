/*
 * Adds the plugin to the engine's plugin registry.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // A failure while adding is logged with the class name and swallowed, so the engine
        // carries on without that plugin.
        try {
            flutterEngine.getPlugins().add(new com.belnovex.belnovex_plugin.BelnovexPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin belnovex_plugin, com.belnovex.belnovex_plugin.BelnovexPlugin", e);
        }
    }
}
