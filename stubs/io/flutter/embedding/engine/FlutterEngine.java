// Stand-in for the Flutter engine (not rebuilt: no Dart VM, no renderer). It holds the
// DartExecutor through which method calls travel in-process, and the engine's plugins.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context, FlutterLoader flutterLoader, PlatformViewsController platformViewsController,
                         boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        FlutterLoader loader = flutterLoader != null ? flutterLoader : FlutterInjector.instance().flutterLoader();
        if (!loader.initialized()) {
            loader.startInitialization(context.getApplicationContext());
            loader.ensureInitializationComplete(context, null);
        }
        plugins = new PluginRegistry(context.getApplicationContext(), this);
        if (automaticallyRegisterPlugins) {
            GeneratedPluginRegister.registerGeneratedPlugins(this);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Detaches the engine's plugins and ends its Dart code. */
    public void destroy() {
        plugins.removeAll();
        dartExecutor.onDetachedFromJNI();
    }
}
