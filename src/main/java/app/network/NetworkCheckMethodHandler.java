/*
 * Answers the Flutter method call "check" with the monitor's current snapshot and reports any
 * other method name as not implemented, which gives a one-off read of network state beside the
 * event stream.
 */
package app.network;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class NetworkCheckMethodHandler implements MethodChannel.MethodCallHandler {
    public final NetworkMonitor monitor;

    public NetworkCheckMethodHandler(NetworkMonitor networkMonitor) {
        this.monitor = networkMonitor;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("check".equals(methodCall.method)) {
            result.success(this.monitor.snapshot());
        } else {
            result.notImplemented();
        }
    }
}
