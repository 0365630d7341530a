// Stand-in for the Flutter engine's DartExecutor, the BinaryMessenger of an engine. There is no
// Dart VM: messages cross in-process as objects (no byte codec). The start and the tests play
// Dart's part: they set DartExecutor.dart, which sees every message that reaches Dart on any
// engine, and they call receiveFromDart to make a call from Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** Dart's side of every engine; null while no Dart code listens. */
    public static Dart dart;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartEntrypoint entrypoint;

    public interface Dart {
        void onMessage(DartExecutor executor, String channel, Object message, MethodChannel.Result reply);
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, java.util.List<String> dartEntrypointArgs) {
        // A second start throws in this stub, while Flutter's DartExecutor logs a warning and
        // ignores it.
        if (entrypoint != null) {
            throw new IllegalStateException("This DartExecutor is already running an entrypoint");
        }
        entrypoint = dartEntrypoint;
    }

    /** The engine is destroyed: its Dart code ends. */
    public void onDetachedFromJNI() {
        entrypoint = null;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        Dart listener = dart;
        if (listener != null) {
            listener.onMessage(this, channel, message, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A call that Dart makes on a channel; an exception in the handler reaches Dart as an error. */
    public void receiveFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (Exception e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
