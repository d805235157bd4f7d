/*
 * Carries out the steps of IKEv2 certificate, IKEv2 service and OpenConnect profile connects for a
 * Flutter call, with kind choosing the step. Kind 3 resolves the server and posts kind 0 to the UI
 * thread. Kind 0 checks VPN consent, records connectionDetails and calls startIkev2Connection.
 * Kind 2 starts Ikev2VpnService with the settings as Intent extras and, on success, updates the
 * activity's connected flag, protocol and start time. Kind 1 stores a profile, opens
 * GrantPermissionsActivity for it, waits three seconds and posts the follow-up connect task.
 */
package app.vpn;

import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import callbacks.ResultErrorRunnable;
import callbacks.ResultRunnable;

import profiles.VpnProfile;

import com.reactopenconnect.api.GrantPermissionsActivity;
import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class VpnConnectRunnable implements Runnable {
    /**
     * Selects the step: 0 is the certificate connect, 1 the profile connect, 2 the service start,
     * and any other value the lookup that leads to kind 0.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * The meaning of the five strings depends on kind. For example, kind 2 reads server, username,
     * password, remoteId and authType, while kinds 0 and 3 read server, certificate, privateKey,
     * remoteId and localId.
     */
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final MethodChannel.Result result;
    /** Kind 2 only: the client's private key of a certificate connect, null for the other ones. */
    public String privateKey;

    public VpnConnectRunnable(int kind, MainActivity activity, MethodChannel.Result result, String first, String second,
            String third, String fourth, String fifth) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String server = this.first;
                String certificate = this.second;
                String privateKey = this.third;
                String remoteId = this.fourth;
                String localId = this.fifth;
                MethodChannel.Result result = this.result;
                String logTag = mainActivity.logTag;
                try {
                    // A non-null Intent from VpnService.prepare means consent is still missing, so
                    // the call is failed here instead of asking for consent.
                    if (VpnService.prepare(mainActivity) != null) {
                        Log.w(logTag, "VPN permission required");
                        result.error("VPN_PERMISSION_REQUIRED", "VPN permission required. Please grant VPN permission first.", null);
                    } else {
                        mainActivity.connectionDetails = MapsKt.mapOf(new Pair<>("name", "IKEv2 Certificate"), new Pair<>("server", server), new Pair<>("protocol", "IKEv2"), new Pair<>("authType", "Certificate"), new Pair<>("remoteId", remoteId), new Pair<>("localId", localId));
                        // localId goes in the second argument and the certificate in the third,
                        // the same positions that the PSK path uses for localId and the key; the
                        // private key follows the auth type.
                        mainActivity.startIkev2Connection(server, localId, certificate, remoteId, "Certificate", privateKey, result);
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error continuing IKEv2 Certificate connection", e);
                    String message = e.getMessage();
                    if (message == null) {
                        message = "Unknown error occurred";
                    }
                    result.error("CONNECTION_FAILED", "Failed to continue IKEv2 Certificate connection: ".concat(message), message);
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                String logTag = mainActivity.logTag;
                String name = this.first;
                String server = this.second;
                String username = this.third;
                String password = this.fourth;
                String group = this.fifth;
                MethodChannel.Result result = this.result;
                try {
                    mainActivity.addCiscoProfile(name, server, username, password);
                    try {
                        // The profile returned for the server supplies the UUID for the extra. The
                        // extra's key is the package name plus .UUID, for example app.vpn.UUID for
                        // a package app.vpn.
                        VpnProfile profile = com.reactopenconnect.core.i_2.b(server);
                        Intent intent = new Intent(mainActivity, GrantPermissionsActivity.class);
                        intent.putExtra(mainActivity.getPackageName() + ".UUID", profile.uuid.toString());
                        intent.setAction("android.intent.action.MAIN");
                        mainActivity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(logTag, "❌ Error in CiscoConnector.onConnect: " + e.getMessage());
                        Log.e(logTag, "❌ Stack trace: ".concat(ExceptionsKt.stackTraceToString(e)));
                        throw e;
                    }
                    // Blocks the running thread for three seconds after the permission screen
                    // opens and before the follow-up task is posted; running this kind on the UI
                    // thread would freeze it for that time.
                    Thread.sleep(3000L);
                    mainActivity.runOnUiThread(new CiscoConnectTask(mainActivity, name, server, group, result, 0));
                } catch (Exception e) {
                    Log.e(logTag, "❌ Error in Cisco VPN connection thread: " + e.getMessage());
                    Log.e(logTag, "❌ Stack trace: ".concat(ExceptionsKt.stackTraceToString(e)));
                    mainActivity.runOnUiThread(new VpnConnectErrorNotifier(result, e, 1));
                }
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                String logTag = mainActivity.logTag;
                String server = this.first;
                String username = this.second;
                String password = this.third;
                String remoteId = this.fourth;
                String authType = this.fifth;
                MethodChannel.Result result = this.result;
                try {
                    // Each setting travels as an Intent extra under its own key, with action set
                    // to connect; privateKey comes from the field set after construction and may
                    // be null.
                    Intent intent = new Intent(mainActivity, Ikev2VpnService.class);
                    intent.putExtra("action", "connect");
                    intent.putExtra("server", server);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("remoteId", remoteId);
                    intent.putExtra("authType", authType);
                    intent.putExtra("privateKey", this.privateKey);
                    // startService returns null when the service cannot be found, so a null
                    // ComponentName is reported as a start failure. A non-null result only means
                    // the service was started.
                    ComponentName componentName = mainActivity.startService(intent);
                    if (componentName != null) {
                        // The activity's shared state is updated before the reply is posted, so by
                        // the time the success map arrives, connected is true and activeProtocol
                        // reads IKEv2.
                        mainActivity.connected.set(true);
                        mainActivity.activeProtocol = "IKEv2";
                        mainActivity.connectStartTime = System.currentTimeMillis();
                        mainActivity.runOnUiThread(new MultiTaskRunnable(1, result));
                    } else {
                        Log.e(logTag, "❌ Failed to start VPN service");
                        mainActivity.runOnUiThread(new ResultRunnable(result, 1));
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error starting VPN service", e);
                    mainActivity.runOnUiThread(new ResultErrorRunnable(result, 1, e));
                }
                return;
            }
            default: {
                String server = this.first;
                MainActivity mainActivity = this.activity;
                String logTag = mainActivity.logTag;
                String certificate = this.second;
                String privateKey = this.third;
                String remoteId = this.fourth;
                String localId = this.fifth;
                MethodChannel.Result result = this.result;
                try {
                    // The resolved address is discarded; the lookup only tests that the name
                    // resolves before the certificate step runs on the UI thread.
                    InetAddress.getByName(server).getHostAddress();
                    // Passes certificate, privateKey, remoteId and localId into the slots where
                    // kind 0 reads them under those names.
                    mainActivity.runOnUiThread(new VpnConnectRunnable(0, mainActivity, result, server, certificate, privateKey, remoteId, localId));
                } catch (UnknownHostException e) {
                    Log.e(logTag, "Invalid server address: ".concat(server), e);
                    mainActivity.runOnUiThread(new InvalidServerError(result, server, e, 1));
                } catch (Exception e) {
                    Log.e(logTag, "Error resolving server address: ".concat(server), e);
                    mainActivity.runOnUiThread(new NetworkErrorReport(result, server, e, 1));
                }
                return;
            }
        }
    }

    /**
     * Always builds the lookup kind 3; unlike the general constructor, the server string comes
     * before the activity and the result comes last.
     */
    public VpnConnectRunnable(String first, MainActivity activity, String second, String third, String fourth,
            String fifth, MethodChannel.Result result) {
        this.kind = 3;
        this.first = first;
        this.activity = activity;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.result = result;
    }
}
