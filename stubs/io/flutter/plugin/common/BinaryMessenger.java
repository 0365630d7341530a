// Stand-in for Flutter's BinaryMessenger: messages are handed over as objects, without a codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, MethodChannel.Result reply);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
