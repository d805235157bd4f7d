/*
 * Records a successful OpenVPN connection on MainActivity when posted to the UI thread: it stores
 * a details map with port and config, sets the protocol to openvpn_advanced, sets the connected
 * flag and start time, and then sends a status-change notification and a success reply that
 * carries the start time.
 */
package app.vpn;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class VpnConnectedNotifier implements Runnable {
    public final String name;
    public final MainActivity activity;
    public final String server;
    public final String config;
    public final int port;
    public final MethodChannel.Result result;

    public VpnConnectedNotifier(MainActivity mainActivity, String name, String server, int port, String config, MethodChannel.Result result) {
        this.activity = mainActivity;
        this.name = name;
        this.server = server;
        this.port = port;
        this.config = config;
        this.result = result;
    }

    @Override
    public final void run() {
        // The whole details map is replaced, so keys left from an earlier connection, such as a
        // Cisco group, are not kept.
        this.activity.connectionDetails = MapsKt.mapOf(new Pair<>("name", this.name), new Pair<>("server", this.server), new Pair<>("port", Integer.valueOf(this.port)), new Pair<>("protocol", "openvpn_advanced"), new Pair<>("config", this.config));
        this.activity.activeProtocol = "openvpn_advanced";
        this.activity.connected.set(true);
        // The start time is stored before the reply is built, so the reply's connectionTime
        // matches the stored value.
        this.activity.connectStartTime = System.currentTimeMillis();
        this.activity.notifyStatusChanged("connected");
        this.result.success(MapsKt.mapOf(new Pair<>("success", Boolean.TRUE), new Pair<>("message", "OpenVPN connected successfully via native API"), new Pair<>("connectionTime", this.activity.connectStartTime)));
    }
}
