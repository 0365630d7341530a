// Stand-in for FlutterFire core's plugin registry: the Firebase plugins register here, and
// getPluginConstantsForFirebaseApp gathers the constants that each gives for a Firebase app.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public final class FlutterFirebasePluginRegistry {
    private static final Map<String, FlutterFirebasePlugin> registeredPlugins = new HashMap<>();

    public interface FlutterFirebasePlugin {
        Map<String, Object> getPluginConstantsForFirebaseApp(FirebaseApp firebaseApp) throws Exception;
    }

    public static void registerPlugin(String channelName, FlutterFirebasePlugin plugin) {
        registeredPlugins.put(channelName, plugin);
    }

    public static void getPluginConstantsForFirebaseApp(FirebaseApp firebaseApp, TaskCompletionSource taskCompletionSource) {
        // Runs synchronously on the caller's thread, while FlutterFire core gathers the constants
        // on a background executor.
        try {
            Map<String, Object> constants = new HashMap<>();
            for (Map.Entry<String, FlutterFirebasePlugin> entry : registeredPlugins.entrySet()) {
                constants.put(entry.getKey(), entry.getValue().getPluginConstantsForFirebaseApp(firebaseApp));
            }
            taskCompletionSource.setResult(constants);
        } catch (Exception e) {
            taskCompletionSource.setException(e);
        }
    }
}
