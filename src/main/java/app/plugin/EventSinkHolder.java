package app.plugin;

import io.flutter.plugin.common.EventChannel;

/**
 * The "vpn/state" stream handler: keeps the listener's sink in a static field while someone listens.
 */
public final class EventSinkHolder implements EventChannel.StreamHandler {
    public static EventChannel.EventSink sink;

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        sink = events;
    }

    @Override
    public final void onCancel(Object arguments) {
        sink = null;
    }
}
