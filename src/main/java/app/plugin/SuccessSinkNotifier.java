/*
 * When run, sends the integer 4 to the shared event sink, and does nothing while no sink is set.
 */
package app.plugin;

import io.flutter.plugin.common.EventChannel;

public final class SuccessSinkNotifier implements Runnable {
    @Override
    public final void run() {
        EventChannel.EventSink sink = EventSinkHolder.sink;
        if (sink != null) {
            sink.success(4);
        }
    }
}
