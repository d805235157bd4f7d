/*
 * Runs one of two tasks, chosen by kind, with five untyped fields that run() casts to the types
 * that task needs. Kind 0 completes a Cisco AnyConnect connect request: it records the connection
 * details and protocol on MainActivity, marks the activity connected, stamps the start time,
 * notifies the status change and answers the Flutter result with a success map. Any other kind
 * passes the same fields, in order, to FlutterLoader.b.
 */
package app.vpn;

import android.content.Context;
import android.os.Handler;

import com.segas.megavpn.MainActivity;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CiscoConnectTask implements Runnable {
    // 0 finishes a Cisco VPN connection, any other value runs the FlutterLoader task.
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Serializable data;
    public final Object second;
    public final Object third;

    /**
     * kind comes last in the parameter list, but it decides how owner, first, data, second and
     * third are cast in run().
     */
    public CiscoConnectTask(Object owner, Object first, Serializable data, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.data = data;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner;
                String name = (String) this.first;
                String server = (String) this.data;
                String group = (String) this.second;
                MethodChannel.Result result = (MethodChannel.Result) this.third;
                mainActivity.connectionDetails = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("server", server), new Pair<>("protocol", "cisco_anyconnect"), new Pair<>("group", group));
                mainActivity.activeProtocol = "cisco_anyconnect";
                mainActivity.connected.set(true);
                // The start time is set before the reply is built, so the connectionTime in the
                // reply equals the stored value.
                mainActivity.connectStartTime = System.currentTimeMillis();
                mainActivity.notifyStatusChanged("connected");
                result.success(MapsKt.mapOf(new Pair<>("success", Boolean.TRUE), new Pair<>("message", "Cisco VPN connected successfully via native API"), new Pair<>("connectionTime", mainActivity.connectStartTime)));
                return;
            default:
                FlutterLoader.b((FlutterLoader) this.owner, (Context) this.first, (String[]) this.data, (Handler) this.second, (Runnable) this.third);
                return;
        }
    }
}
