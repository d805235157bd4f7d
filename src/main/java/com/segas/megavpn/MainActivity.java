/*
 * Hosts the Flutter engine and wires its channels: six VPN method channels served by two handler
 * classes told apart by kind numbers, a network check channel, two event streams, and the plugin
 * that keeps the activity binding. The handlers call back into the public methods here, which read
 * and write the shared connection fields (connected, activeProtocol, connectStartTime, the byte
 * counters). connectSystemVpn fills these fields and then pushes "connected" on vpn/status. Both
 * disconnect paths reset them through clearConnection, which pushes "disconnected". VPN consent is
 * checked with VpnService.prepare before any system connect.
 */
package com.segas.megavpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.util.Log;

import app.network.NetworkCheckMethodHandler;
import app.network.NetworkMonitor;
import app.network.NetworkStateStreamHandler;
import app.plugin.ActivityBindingHolder;
import app.plugin.ActivityResultHandler;
import app.vpn.VpnConnectRunnable;
import app.vpn.VpnConnector;
import app.vpn.VpnMethodHandler;
import app.vpn.VpnMethodHandler2;

import com.reactopenconnect.core.i_2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profiles.VpnProfile;

/**
 * The Flutter activity: registers the VPN, network and app channels and holds the connection state that
 * their handlers share.
 */
public class MainActivity extends FlutterActivity {
    public String logTag = "MainActivity";
    /**
     * Set by connectSystemVpn, cleared by clearConnection, and read into both stats maps.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public Map<String, Object> connectionDetails;
    public String activeProtocol;
    /**
     * Milliseconds since the epoch at connect; 0 means no timing is running, and getElapsedSeconds
     * relies on that.
     */
    public long connectStartTime;
    public long bytesReceivedCount;
    public long bytesSentCount;
    public boolean sessionActive;
    public String sessionId;
    public long connectionTimeoutMs = 10000L;
    public VpnConnector connector;

    /**
     * Written only by the vpn/status stream handler on listen and cancel; while it is null,
     * notifyStatusChanged drops events.
     */
    private EventChannel.EventSink statusSink;
    /**
     * The same instance is added to the engine as a plugin and used by requestVpnPermission to
     * reach the activity binding, so a permission request needs onAttachedToActivity to have run
     * first.
     */
    private final ActivityBindingHolder bindingHolder = new ActivityBindingHolder();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The Dart executor serves as the binary messenger for every channel registered below.
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        // One monitor is shared by the network check channel and the network status stream.
        NetworkMonitor monitor = new NetworkMonitor((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        // VpnMethodHandler and VpnMethodHandler2 each serve three channels, told apart by the kind
        // number given here (0, 1, 2); each channel name must stay paired with its kind.
        new MethodChannel(messenger, "vpn/ikev2").setMethodCallHandler(new VpnMethodHandler(this, 0));
        new MethodChannel(messenger, "vpn/wireguard").setMethodCallHandler(new VpnMethodHandler(this, 1));
        new MethodChannel(messenger, "vpn/service").setMethodCallHandler(new VpnMethodHandler(this, 2));
        new MethodChannel(messenger, "vpn/main").setMethodCallHandler(new VpnMethodHandler2(this, 0));
        new MethodChannel(messenger, "vpn/cisco").setMethodCallHandler(new VpnMethodHandler2(this, 1));
        new MethodChannel(messenger, "vpn/apps").setMethodCallHandler(new VpnMethodHandler2(this, 2));
        new MethodChannel(messenger, "network/check").setMethodCallHandler(new NetworkCheckMethodHandler(monitor));
        // Only stores or clears the sink; the events themselves come from notifyStatusChanged.
        new EventChannel(messenger, "vpn/status").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                statusSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                statusSink = null;
            }
        });
        new EventChannel(messenger, "network/status").setStreamHandler(new NetworkStateStreamHandler(this, monitor));
        // Adding the plugin makes the engine call its onAttachedToEngine, which registers
        // vpn/state, and, with an activity attached, onAttachedToActivity, which fills the binding
        // requestVpnPermission needs.
        flutterEngine.getPlugins().add(bindingHolder);
    }

    /** Sends the status to the "vpn/status" listener on the UI thread; with no listener nothing is sent. */
    public void notifyStatusChanged(String status) {
        // Event sinks must be used on the platform main thread. The sink is read inside the posted
        // task, so a cancel that lands before the task runs drops the event instead of sending it
        // to a closed stream.
        runOnUiThread(() -> {
            EventChannel.EventSink sink = statusSink;
            if (sink != null) {
                sink.success(status);
            }
        });
    }

    /** Whole seconds since connectStartTime, 0 while it is unset. */
    public long getElapsedSeconds() {
        // Integer division drops the fraction: a start 65,400 ms ago gives 65.
        return connectStartTime > 0L ? (System.currentTimeMillis() - connectStartTime) / 1000L : 0L;
    }

    /**
     * protocol falls back to "none" while activeProtocol is null; duration comes from
     * getElapsedSeconds.
     */
    public Map<String, Object> getConnectionStats() {
        return MapsKt.mapOf(new Pair<>("connected", connected.get()),
                new Pair<>("protocol", activeProtocol != null ? activeProtocol : "none"),
                new Pair<>("bytesReceived", bytesReceivedCount), new Pair<>("bytesSent", bytesSentCount),
                new Pair<>("duration", getElapsedSeconds()));
    }

    /**
     * connectionTime is taken from the caller as given, not derived from connectStartTime.
     */
    public Map<String, Object> getWireGuardStats(long connectionTime) {
        return MapsKt.mapOf(new Pair<>("connected", connected.get()), new Pair<>("bytesReceived", bytesReceivedCount),
                new Pair<>("bytesSent", bytesSentCount), new Pair<>("connectionTime", connectionTime));
    }

    /** wg-quick text for one peer; a null key leaves its line out. */
    public static String buildWireGuardConfig(int port, String server, String publicKey, String privateKey, String preSharedKey) {
        // A null privateKey leaves the [Interface] section empty. With server S and port 51820,
        // the Endpoint line reads "Endpoint = S:51820".
        StringBuilder config = new StringBuilder("[Interface]\n");
        if (privateKey != null) config.append("PrivateKey = ").append(privateKey).append('\n');
        config.append("\n[Peer]\n");
        if (publicKey != null) config.append("PublicKey = ").append(publicKey).append('\n');
        if (preSharedKey != null) config.append("PresharedKey = ").append(preSharedKey).append('\n');
        config.append("Endpoint = ").append(server).append(':').append(port).append('\n');
        // Sends all IPv4 and IPv6 traffic through the single peer.
        config.append("AllowedIPs = 0.0.0.0/0, ::/0\n");
        return config.toString();
    }

    public String writeWireGuardConfigFile(String name, String config) throws IOException {
        return writeConfigFile(name + ".conf", config);
    }

    public String writeOvpnFile(String name, String config) throws IOException {
        return writeConfigFile(name + ".ovpn", config);
    }

    /**
     * Files go to the app's private files directory, and a later write with the same name replaces
     * an earlier file; the absolute path is returned to the caller.
     */
    private String writeConfigFile(String fileName, String config) throws IOException {
        File file = new File(getFilesDir(), fileName);
        // try-with-resources closes the stream even when the write throws; a null config writes an
        // empty file.
        try (OutputStream out = new FileOutputStream(file)) {
            // UTF-8 is named explicitly so the bytes do not depend on the platform's default
            // charset.
            out.write((config != null ? config : "").getBytes(StandardCharsets.UTF_8));
        }
        return file.getAbsolutePath();
    }

    /** V2Ray client config with one vmess outbound. */
    public static String buildVmessConfig(String server, int port, String uuid, String network) throws JSONException {
        // alterId 0 and security "auto" are fixed; only the id comes from the caller. The result
        // nests as outbounds[0].settings.vnext[0].users[0], with the network in
        // outbounds[0].streamSettings.
        JSONObject user = new JSONObject().put("id", uuid).put("alterId", 0).put("security", "auto");
        JSONObject vnext = new JSONObject().put("address", server).put("port", port).put("users", new JSONArray().put(user));
        JSONObject outbound = new JSONObject().put("protocol", "vmess")
                .put("settings", new JSONObject().put("vnext", new JSONArray().put(vnext)))
                .put("streamSettings", new JSONObject().put("network", network));
        return new JSONObject().put("outbounds", new JSONArray().put(outbound)).toString();
    }

    /** .ovpn client text for server:port with the credentials inline. */
    public String createOpenVpnConfig(int port, String name, String server, String username, String password) {
        // Protocol is fixed to UDP on a tun device; name appears only in the leading comment line,
        // and the credentials sit in an inline auth-user-pass block.
        return "# " + name + "\nclient\ndev tun\nproto udp\nremote " + server + " " + port + "\n"
                + "resolv-retry infinite\nnobind\npersist-key\npersist-tun\n"
                + "<auth-user-pass>\n" + username + "\n" + password + "\n</auth-user-pass>\nverb 3\n";
    }

    /** Opens the VPN consent screen when it is needed; answers whether consent is already held. */
    public void initOpenVpnNative(MethodChannel.Result result) {
        // prepare returns null when consent is already held; otherwise it returns the intent for
        // the system consent screen.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            // Request code 1001; the answer below does not wait for the user's choice, so a first
            // call answers false.
            startActivityForResult(prepare, 1001);
        }
        result.success(prepare == null);
    }

    public void connectSystemVpn(String name, String server, int port, MethodChannel.Result result) {
        // Fails up front without consent instead of opening the consent screen;
        // requestVpnPermission is the path that asks the user.
        if (VpnService.prepare(this) != null) {
            result.error("VPN_PERMISSION_REQUIRED", "VPN permission required", null);
            return;
        }
        try {
            // The lookup only checks that the host resolves; the address it returns is discarded.
            resolveHost(server);
        } catch (UnknownHostException e) {
            Log.e(logTag, "Invalid server address: " + server);
            result.error("INVALID_SERVER", "Invalid server address", null);
            return;
        }
        connectionDetails = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("server", server),
                new Pair<>("port", port), new Pair<>("protocol", "system"));
        activeProtocol = "system";
        connected.set(true);
        // The same timestamp feeds getElapsedSeconds and is returned to Dart as connectionTime.
        connectStartTime = System.currentTimeMillis();
        notifyStatusChanged("connected");
        result.success(MapsKt.mapOf(new Pair<>("success", true), new Pair<>("message", "System VPN connected"),
                new Pair<>("connectionTime", connectStartTime)));
    }

    /** InetAddress.getByName run on a worker thread and waited for: the platform refuses network use on the main thread. */
    public static InetAddress resolveHost(String host) throws UnknownHostException {
        // Each call starts a fresh thread, and get blocks the caller until that lookup ends, so
        // the caller still waits for the result.
        FutureTask<InetAddress> lookup = new FutureTask<>(() -> InetAddress.getByName(host));
        new Thread(lookup).start();
        try {
            return lookup.get();
        } catch (ExecutionException | InterruptedException e) {
            // ExecutionException wraps whatever the callable threw; an InterruptedException is
            // itself the cause.
            Throwable cause = e instanceof ExecutionException ? e.getCause() : e;
            if (cause instanceof UnknownHostException) {
                throw (UnknownHostException) cause;
            }
            // Unchecked causes are rethrown as they are; any other checked cause, interruption
            // included, is wrapped in IllegalStateException, because the signature only declares
            // UnknownHostException.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }

    public void disconnectSystemVpn(MethodChannel.Result result) {
        clearConnection();
        result.success(MapsKt.mapOf(new Pair<>("success", true), new Pair<>("message", "VPN disconnected")));
    }

    public void disconnectCisco(MethodChannel.Result result) {
        connector = null;
        clearConnection();
        result.success(MapsKt.mapOf(new Pair<>("success", true), new Pair<>("message", "Cisco VPN disconnected")));
    }

    /**
     * Shared by both disconnect paths; the byte counters, session fields and connectionDetails'
     * former contents are not kept anywhere.
     */
    private void clearConnection() {
        connected.set(false);
        connectionDetails = null;
        activeProtocol = null;
        connectStartTime = 0L;
        // Sent even when nothing was connected, so each disconnect call yields one "disconnected"
        // event for a listener.
        notifyStatusChanged("disconnected");
    }

    public void startIkev2Connection(String server, String username, String password, String remoteId, String authType,
            String privateKey, MethodChannel.Result result) {
        // privateKey is set after construction but before the thread starts, and Thread.start
        // guarantees the worker sees that write.
        VpnConnectRunnable start = new VpnConnectRunnable(2, this, result, server, username, password, remoteId, authType);
        start.privateKey = privateKey;
        new Thread(start).start();
    }

    /** Stores an OpenConnect profile under the server's name, where the Cisco connect looks it up. */
    public void addCiscoProfile(String name, String server, String username, String password) {
        Log.i(logTag, "Adding Cisco profile " + name + " for " + server);
        i_2.a(new VpnProfile(server, username, password));
    }

    /** Answers true at once when consent is held; else opens the consent screen and answers with the user's choice. */
    public void requestVpnPermission(MethodChannel.Result result) {
        Intent prepare = VpnService.prepare(this);
        if (prepare == null) {
            result.success(true);
            return;
        }
        // The box is filled after construction, so the handler holds a reference to itself along
        // with the binding holder.
        Ref.ObjectRef<ActivityResultHandler> box = new Ref.ObjectRef<>();
        box.element = new ActivityResultHandler(result, box, bindingHolder);
        // Registered before the consent screen starts, so the result cannot arrive before a
        // listener is in place.
        bindingHolder.binding.addActivityResultListener(box.element);
        // Request code 0, unlike the 1001 used by initOpenVpnNative; here the listener, not this
        // method, answers the Dart call.
        startActivityForResult(prepare, 0);
    }
}
