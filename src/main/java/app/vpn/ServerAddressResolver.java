package app.vpn;

import android.util.Log;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Does the blocking name lookup here and posts every outcome to the UI thread. Only a name that
 * resolves goes on to the IKEv2 connect.
 */
public final class ServerAddressResolver implements Runnable {
    public final MainActivity activity;
    public final MethodChannel.Result result;
    public final String server;
    public final String username;
    public final String password;
    public final String remoteId;

    public ServerAddressResolver(String str, MainActivity mainActivity, String str2, String str3, String str4, MethodChannel.Result result) {
        this.server = str;
        this.activity = mainActivity;
        this.username = str2;
        this.password = str3;
        this.remoteId = str4;
        this.result = result;
    }

    @Override
    public final void run() {
        String str = this.activity.logTag;
        try {
            // Only checks that the server name resolves before connecting.
            InetAddress.getByName(this.server).getHostAddress();
            this.activity.runOnUiThread(new Ikev2ConnectRunnable(this.activity, this.server, this.username, this.password, this.remoteId, this.result, 0));
        } catch (UnknownHostException e4) {
            Log.e(str, "Invalid server address: " + this.server, e4);
            this.activity.runOnUiThread(new InvalidServerError(this.result, this.server, e4, 0));
        } catch (Exception e5) {
            Log.e(str, "Error resolving server address: " + this.server, e5);
            this.activity.runOnUiThread(new NetworkErrorReport(this.result, this.server, e5, 0));
        }
    }
}
