/*
 * Streams network state to Flutter: onListen stores the event sink and starts watching
 * connectivity, and onCancel stops watching. On API 24 and later it registers a default-network
 * callback that posts availability and loss events to a main-thread handler. On older releases the
 * object registers itself as a broadcast receiver for connectivity-change intents and pushes a
 * snapshot on each one. Both paths read state from the shared NetworkMonitor.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.events.NetworkLostTask;

import io.flutter.plugin.common.EventChannel;

public final class NetworkStateStreamHandler extends BroadcastReceiver implements EventChannel.StreamHandler {
    public EventChannel.EventSink eventSink;
    /**
     * Bound to the main looper so that network-callback events, which arrive on a system thread,
     * reach the sink on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final NetworkMonitor monitor;
    public ConnectivityManager.NetworkCallback networkCallback;

    public NetworkStateStreamHandler(Context context, NetworkMonitor networkMonitor) {
        this.context = context;
        this.monitor = networkMonitor;
    }

    @Override
    public final void onCancel(Object obj) {
        // This version check must match the one in onListen, because each branch undoes only the
        // registration that the same branch made.
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager.NetworkCallback networkCallback = this.networkCallback;
            if (networkCallback != null) {
                this.monitor.connectivityManager.unregisterNetworkCallback(networkCallback);
                // Cleared so that a second cancel does not unregister the same callback again.
                this.networkCallback = null;
                return;
            }
            return;
        }
        try {
            // unregisterReceiver throws if the receiver is not registered, for example on a
            // repeated cancel, and that exception is ignored.
            this.context.unregisterReceiver(this);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager.NetworkCallback networkCallback = this.networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public final void onAvailable(Network network) {
                    NetworkStateStreamHandler networkStateStreamHandler = NetworkStateStreamHandler.this;
                    networkStateStreamHandler.handler.post(new DispatchTask(0, networkStateStreamHandler));
                }

                @Override
                public final void onLost(Network network) {
                    NetworkStateStreamHandler networkStateStreamHandler = NetworkStateStreamHandler.this;
                    networkStateStreamHandler.handler.post(new NetworkLostTask(networkStateStreamHandler));
                }
            };
            this.monitor.connectivityManager.registerDefaultNetworkCallback(networkCallback);
            return;
        }
        this.context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.success(this.monitor.snapshot());
        }
    }
}
