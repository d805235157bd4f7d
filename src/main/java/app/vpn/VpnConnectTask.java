/*
 * Starts an OpenVPN connection inside a runnable: MainActivity builds a profile from the port,
 * name, server and credentials, and OpenVpnApi starts it. After a fixed two-second sleep, the UI
 * thread records the connection and replies through VpnConnectedNotifier. Any exception instead
 * logs the message and stack trace and replies through VpnConnectErrorNotifier with kind 0. config
 * is not passed into the profile; it is only carried into the stored connection details.
 */
package app.vpn;

import android.util.Log;

import com.segas.megavpn.MainActivity;

import de.blinkt.openvpn.OpenVpnApi;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ExceptionsKt;

public final class VpnConnectTask implements Runnable {
    public final MainActivity activity;
    public final String name;
    public final String server;
    public final int port;
    public final String username;
    public final String password;
    public final String config;
    public final MethodChannel.Result result;

    public VpnConnectTask(int port, MainActivity mainActivity, MethodChannel.Result result, String name, String server, String username, String password, String config) {
        this.activity = mainActivity;
        this.name = name;
        this.server = server;
        this.port = port;
        this.username = username;
        this.password = password;
        this.config = config;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            OpenVpnApi.startVpn(this.activity, this.activity.createOpenVpnConfig(this.port, this.name, this.server, this.username, this.password));
            // Wait before reporting the connection as established.
            Thread.sleep(2000L);
            // Success is reported as soon as the sleep ends; only an exception from building the
            // profile, from startVpn or from the sleep leads to the error reply.
            this.activity.runOnUiThread(new VpnConnectedNotifier(this.activity, this.name, this.server, this.port, this.config, this.result));
        } catch (Exception e) {
            Log.e(this.activity.logTag, "❌ Error in OpenVPN connection thread: " + e.getMessage());
            Log.e(this.activity.logTag, "❌ Stack trace: " + ExceptionsKt.stackTraceToString(e));
            this.activity.runOnUiThread(new VpnConnectErrorNotifier(this.result, e, 0));
        }
    }
}
