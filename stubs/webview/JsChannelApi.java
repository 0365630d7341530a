// Stand-in for webview_flutter's JavaScriptChannel Flutter API: the registry of the channels that
// Dart knows by id, and postMessage, which sends a page's message to Dart.
package webview;

import callbacks.DispatchCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

public final class JsChannelApi {
    public final Registry registry = new Registry();
    public final MethodChannel channel;

    public JsChannelApi(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "webview_flutter/JavaScriptChannel");
    }

    public void postMessage(Long identifier, String message, DispatchCallback callback) {
        channel.invokeMethod("postMessage", Arrays.asList(identifier, message), callback);
    }

    public static final class Registry {
        private final Map<Object, Long> identifiers = new IdentityHashMap<>();

        public long addInstance(Object instance) {
            long identifier = identifiers.size();
            identifiers.put(instance, identifier);
            return identifier;
        }

        public Long getIdentifier(Object instance) {
            return identifiers.get(instance);
        }
    }
}
