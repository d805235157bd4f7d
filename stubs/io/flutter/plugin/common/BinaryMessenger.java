// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served): messages pass between the
// platform side and the Dart side as Java objects, with no codec in between.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the platform handler of a channel; null removes it. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Sends a platform message (an event of an event channel) to the Dart side. */
    void send(String channel, Object message);

    interface MessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }
}
