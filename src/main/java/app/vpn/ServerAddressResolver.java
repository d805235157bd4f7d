/*
 * Checks that a VPN server name resolves, using a blocking DNS lookup, and then reports the
 * outcome through runOnUiThread. On success it starts an IKEv2 connect with the stored username,
 * password, remote id and Flutter result. On failure it answers the result through one of two
 * error runnables, each given the server and the exception.
 */
package app.vpn;

import android.util.Log;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ServerAddressResolver implements Runnable {
    public final MainActivity activity;
    public final MethodChannel.Result result;
    public final String server;
    public final String username;
    public final String password;
    public final String remoteId;

    public ServerAddressResolver(String server, MainActivity mainActivity, String username, String password, String remoteId, MethodChannel.Result result) {
        this.server = server;
        this.activity = mainActivity;
        this.username = username;
        this.password = password;
        this.remoteId = remoteId;
        this.result = result;
    }

    @Override
    public final void run() {
        String logTag = this.activity.logTag;
        try {
            // Only checks that the server name resolves before connecting.
            InetAddress.getByName(this.server).getHostAddress();
            this.activity.runOnUiThread(new Ikev2ConnectRunnable(this.activity, this.server, this.username, this.password, this.remoteId, this.result, 0));
        } catch (UnknownHostException e) {
            Log.e(logTag, "Invalid server address: " + this.server, e);
            this.activity.runOnUiThread(new InvalidServerError(this.result, this.server, e, 0));
        } catch (Exception e) {
            Log.e(logTag, "Error resolving server address: " + this.server, e);
            this.activity.runOnUiThread(new NetworkErrorReport(this.result, this.server, e, 0));
        }
    }
}
