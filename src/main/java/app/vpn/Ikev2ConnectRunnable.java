/*
 * Carries out the steps of an IKEv2 connect request from Flutter, with kind choosing the step.
 * Kind 1 checks on the current thread that the server name resolves. If it does, it posts a kind 2
 * instance to the UI thread; if not, it posts an error reporter. Kind 2 (the default branch) and
 * kind 0 check VPN consent, record connectionDetails on the activity and call startIkev2Connection
 * with PSK or EAP auth. They answer the Result themselves only on failure; on success the Result
 * is handed to startIkev2Connection.
 */
package app.vpn;

import android.net.VpnService;
import android.util.Log;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class Ikev2ConnectRunnable implements Runnable {
    /**
     * Selects the branch of run(): 0 runs the EAP step, 1 runs the server lookup, and any other
     * value runs the PSK step.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * The four strings are read per kind: the EAP step reads server, username, password and
     * remoteId, while the lookup and PSK steps read server, pre-shared key, remoteId and localId.
     */
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final MethodChannel.Result result;

    public Ikev2ConnectRunnable(MainActivity activity, String first, String second, String third, String fourth,
            MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String server = this.first;
                String username = this.second;
                String password = this.third;
                String remoteId = this.fourth;
                MethodChannel.Result result = this.result;
                String logTag = mainActivity.logTag;
                try {
                    // VpnService.prepare returns a non-null Intent while the user has not yet
                    // granted VPN consent. That case is reported as an error rather than launching
                    // the Intent, so the caller has to obtain consent before retrying.
                    if (VpnService.prepare(mainActivity) != null) {
                        Log.w(logTag, "VPN permission required");
                        result.error("VPN_PERMISSION_REQUIRED", "VPN permission required. Please grant VPN permission first.", null);
                    } else {
                        // The details are stored before the start call, so they are already set on
                        // the activity even if startIkev2Connection throws.
                        mainActivity.connectionDetails = MapsKt.mapOf(new Pair<>("name", "IKEv2 EAP"), new Pair<>("server", server), new Pair<>("username", username), new Pair<>("protocol", "IKEv2"), new Pair<>("authType", "EAP"), new Pair<>("remoteId", remoteId));
                        mainActivity.startIkev2Connection(server, username, password, remoteId, "EAP", null, result);
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error continuing IKEv2 EAP connection", e);
                    // An exception can carry a null message; the fallback keeps both the error
                    // text and the details non-null.
                    String message = e.getMessage();
                    if (message == null) {
                        message = "Unknown error occurred";
                    }
                    result.error("CONNECTION_FAILED", "Failed to continue IKEv2 EAP connection: ".concat(message), message);
                }
                return;
            }
            case 1: {
                String server = this.first;
                MainActivity mainActivity = this.activity;
                String logTag = mainActivity.logTag;
                String psk = this.second;
                String remoteId = this.third;
                String localId = this.fourth;
                MethodChannel.Result result = this.result;
                try {
                    // The resolved address is discarded; the call only proves that the name
                    // resolves. The next step is then posted with runOnUiThread rather than run
                    // inline.
                    InetAddress.getByName(server).getHostAddress();
                    // Posts kind 2 with the same four strings in the same slots, so the PSK step
                    // reads psk, remoteId and localId where it expects them.
                    mainActivity.runOnUiThread(new Ikev2ConnectRunnable(mainActivity, server, psk, remoteId, localId, result, 2));
                } catch (UnknownHostException e) {
                    Log.e(logTag, "Invalid server address: ".concat(server), e);
                    mainActivity.runOnUiThread(new InvalidServerError(result, server, e, 0));
                } catch (Exception e) {
                    Log.e(logTag, "Error resolving server address: ".concat(server), e);
                    mainActivity.runOnUiThread(new NetworkErrorReport(result, server, e, 0));
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                String server = this.first;
                String psk = this.second;
                String remoteId = this.third;
                String localId = this.fourth;
                MethodChannel.Result result = this.result;
                String logTag = mainActivity.logTag;
                try {
                    if (VpnService.prepare(mainActivity) != null) {
                        Log.w(logTag, "VPN permission required");
                        result.error("VPN_PERMISSION_REQUIRED", "VPN permission required. Please grant VPN permission first.", null);
                    } else {
                        mainActivity.connectionDetails = MapsKt.mapOf(new Pair<>("name", "IKEv2 PSK"), new Pair<>("server", server), new Pair<>("protocol", "IKEv2"), new Pair<>("authType", "PSK"), new Pair<>("remoteId", remoteId), new Pair<>("localId", localId));
                        // PSK reuses the credential slots: localId is passed where the EAP step
                        // passes the username, and the pre-shared key where it passes the
                        // password.
                        mainActivity.startIkev2Connection(server, localId, psk, remoteId, "PSK", null, result);
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error continuing IKEv2 PSK connection", e);
                    String message = e.getMessage();
                    if (message == null) {
                        message = "Unknown error occurred";
                    }
                    result.error("CONNECTION_FAILED", "Failed to continue IKEv2 PSK connection: ".concat(message), message);
                }
                return;
            }
        }
    }

    /**
     * Takes no kind parameter and always builds the lookup kind 1; here the server string comes
     * before the activity.
     */
    public Ikev2ConnectRunnable(String first, MainActivity activity, String second, String third, String fourth,
            MethodChannel.Result result) {
        this.kind = 1;
        this.first = first;
        this.activity = activity;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.result = result;
    }
}
