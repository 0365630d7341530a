// Stand-in for the Flutter engine's FlutterLoader: there is no native library or Dart snapshot to
// load, so it only keeps the order of start and completion that the real loader asks for.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    private boolean started;
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        started = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }
}
