// Stand-in for Flutter's DartExecutor (the Flutter engine is not served): the engine's messenger. With no
// Dart code to run, its public calls play the Dart side: call a channel's method, listen to a stream.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.EventSink> listeners = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        EventChannel.EventSink listener = listeners.get(channel);
        if (listener != null) {
            listener.success(message);
        }
    }

    /** Dart's invokeMethod: a channel with no handler answers notImplemented, as a missing plugin does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMessage(new MethodCall(method, arguments), reply);
        }
    }

    /** Dart's receiveBroadcastStream().listen: each event of the channel goes to the listener. */
    public void listen(String channel, EventChannel.EventSink listener, MethodChannel.Result reply) {
        listeners.put(channel, listener);
        invokeMethod(channel, "listen", null, reply);
    }

    /** Cancels the subscription: the stream handler is told and no later event reaches the listener. */
    public void cancel(String channel, MethodChannel.Result reply) {
        listeners.remove(channel);
        invokeMethod(channel, "cancel", null, reply);
    }
}
