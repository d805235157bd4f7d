/*
 * Answers Flutter method-channel calls for VPN control and app listing, and passes content
 * committed by an input method to a view. The kind field picks the call set: kind 1 goes to
 * handleCiscoCall (connect, disconnect, getStatus, checkAvailability), kind 0 goes to the larger
 * protocol switch, and any other kind answers only getInstalledApps. Both switches cast the stored
 * callback to MainActivity and read or write its shared fields: connected, connectionDetails,
 * activeProtocol, connectStartTime, the byte counters and the session fields. A connect made
 * through one channel therefore shows up in another channel's status. A null or unmatched method
 * name always ends in result.notImplemented(). commitContent instead casts the same callback to
 * View.
 */
package app.vpn;

import E.ContentInfoCompat;
import E.ViewCompat;

import J.InputContentInfoCompat;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.segas.megavpn.MainActivity;

import de.blinkt.openvpn.OpenVpnApi;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class VpnMethodHandler2 implements MethodChannel.MethodCallHandler {
    /**
     * Fixed at construction and read on every call, so one handler instance always serves the same
     * call set. Only 0 and 1 have their own branches; every other value falls to the default
     * branch.
     */
    public final int kind;
    /**
     * Typed only as KeyEvent.Callback, but each use casts it: onMethodCall and handleCiscoCall to
     * MainActivity, commitContent to View. A handler is usable only on the paths whose cast its
     * callback satisfies; on any other path the cast throws ClassCastException.
     */
    public final KeyEvent.Callback activity;

    public VpnMethodHandler2(KeyEvent.Callback task, int i) {
        this.kind = i;
        this.activity = task;
    }

    /**
     * Dispatches on kind first and on the method name second. Each matched branch either answers
     * result itself or passes result on to a MainActivity method or a new thread, and then
     * returns.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        KeyEvent.Callback callback = this.activity;
        switch (this.kind) {
            case 1:
                handleCiscoCall(call, result);
                return;
            // The default label comes before case 0 in the source, but Java matches labels by
            // value, not by position. Kind 0 still reaches case 0, and only kinds other than 0 and
            // 1 land here. The branch ends in return, so nothing falls through into case 0.
            default: {
                MainActivity mainActivity = (MainActivity) callback;
                String method = call.method;
                if ("getInstalledApps".equals(method)) {
                    String logTag = mainActivity.logTag;
                    try {
                        PackageManager packageManager = mainActivity.getPackageManager();
                        // If the whole query throws, the call fails with GET_APPS_FAILED.
                        List installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                        ArrayList apps = new ArrayList();
                        Iterator iterator = installedApplications.iterator();
                        while (iterator.hasNext()) {
                            ApplicationInfo applicationInfo = (ApplicationInfo) iterator.next();
                            // The inner try isolates each package. If reading one label throws,
                            // that package is logged and left out, and the loop goes on with the
                            // rest. The reply still succeeds with the packages that did load.
                            try {
                                String appName = applicationInfo.loadLabel(packageManager).toString();
                                String packageName = applicationInfo.packageName;
                                int flags = applicationInfo.flags;
                                // FLAG_SYSTEM is tested as a single bit. For example, flags
                                // holding FLAG_SYSTEM together with other bits still yield true,
                                // and flags without that bit yield false whatever else is set.
                                boolean isSystemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                                // Each entry is an immutable map with four keys. iconPath is
                                // always the empty string, so the Dart side gets no icon data from
                                // this list.
                                apps.add(MapsKt.mapOf(new Pair("appName", appName), new Pair("packageName", packageName), new Pair("isSystemApp", Boolean.valueOf(isSystemApp)), new Pair("iconPath", "")));
                            } catch (Exception ignored) {
                                Log.w(logTag, "⚠️ Error getting info for package: " + applicationInfo.packageName);
                            }
                        }
                        result.success(apps);
                        return;
                    } catch (Exception e) {
                        Log.e(logTag, "❌ Error getting installed apps: " + e.getMessage(), e);
                        result.error("GET_APPS_FAILED", "Failed to get installed apps", e.getMessage());
                        return;
                    }
                } else {
                    result.notImplemented();
                    return;
                }
            }
            case 0: {
                MainActivity mainActivity = (MainActivity) callback;
                String method = call.method;
                if (method != null) {
                    // Starts empty and is changed only by isProtocolSupported, which replaces it
                    // with the "protocol" argument when that argument is present.
                    String protocolName = "";
                    AtomicBoolean connected = mainActivity.connected;
                    String logTag = mainActivity.logTag;
                    // The case labels are String.hashCode values, and each branch re-checks with
                    // equals. When a different name shares a hash, the branch breaks out of the
                    // switch and the call ends in notImplemented below.
                    switch (method.hashCode()) {
                        case -1953815739:
                            if (method.equals("connectCiscoVPN")) {
                                // Missing string arguments become "" rather than null, and a
                                // missing group becomes "DefaultGroup". The values passed to
                                // VpnConnectRunnable are therefore never null.
                                String name = (String) call.argument("name");
                                if (name == null) {
                                    name = "";
                                }
                                String server = (String) call.argument("server");
                                if (server == null) {
                                    server = "";
                                }
                                String username = (String) call.argument("username");
                                if (username == null) {
                                    username = "";
                                }
                                String passwordArgument = (String) call.argument("password");
                                String password = passwordArgument == null ? "" : passwordArgument;
                                String group = (String) call.argument("group");
                                if (group == null) {
                                    group = "DefaultGroup";
                                }
                                // The outer try covers creating and starting the thread.
                                // Exceptions there become CONNECTION_FAILED, while a failing
                                // VpnConnector constructor has its own SETUP_FAILED reply and
                                // starts no thread.
                                try {
                                    try {
                                        // The connector is replaced on every connectCiscoVPN call
                                        // and is stored on the activity before the thread starts,
                                        // so the runnable can find it there.
                                        mainActivity.connector = new VpnConnector(mainActivity);
                                    } catch (Exception setupError) {
                                        Log.e(logTag, "❌ Error setting up VPNConnector: " + setupError.getMessage());
                                        result.error("SETUP_FAILED", "Failed to setup VPN connector: " + setupError.getMessage(), null);
                                        return;
                                    }
                                    // No reply is sent on this thread. result goes to
                                    // VpnConnectRunnable, which gets it along with the defaulted
                                    // arguments, and onMethodCall returns at once.
                                    new Thread(new VpnConnectRunnable(1, mainActivity, result, name, server, username, password, group)).start();
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "❌ Error starting Cisco VPN connection thread: " + e.getMessage());
                                    result.error("CONNECTION_FAILED", "Failed to start Cisco VPN connection: " + e.getMessage(), e.getMessage());
                                    return;
                                }
                            }
                            break;
                        case -1575512793:
                            if (method.equals("getV2RayStats")) {
                                // getV2RayStats, getOpenVPNStats and getIKEv2Stats all return the
                                // same getConnectionStats() map, whichever protocol is active.
                                result.success(mainActivity.getConnectionStats());
                                return;
                            }
                            break;
                        case -1293896550:
                            if (method.equals("initializeOpenVPN")) {
                                mainActivity.initOpenVpnNative(result);
                                return;
                            }
                            break;
                        case -1133641799:
                            if (method.equals("connectSystem")) {
                                String name = (String) call.argument("name");
                                if (name == null) {
                                    name = "";
                                }
                                String server = (String) call.argument("server");
                                if (server == null) {
                                    server = "";
                                }
                                // port must arrive as an Integer, or the cast throws. A missing
                                // port becomes 1194. Only name, server and port are passed on to
                                // connectSystemVpn, which receives result and answers the call.
                                Integer portArgument = (Integer) call.argument("port");
                                int port = portArgument != null ? portArgument.intValue() : 1194;
                                String username = (String) call.argument("username");
                                String password = (String) call.argument("password");
                                String config = (String) call.argument("config");
                                mainActivity.connectSystemVpn(name, server, port, result);
                                return;
                            }
                            break;
                        case -1095094025:
                            if (method.equals("disconnectCiscoVPN")) {
                                mainActivity.disconnectCisco(result);
                                return;
                            }
                            break;
                        case -387826965:
                            if (method.equals("getOpenVPNStats")) {
                                result.success(mainActivity.getConnectionStats());
                                return;
                            }
                            break;
                        case -308990464:
                            if (method.equals("connectOpenVPN")) {
                                String name = (String) call.argument("name");
                                if (name == null) {
                                    name = "";
                                }
                                String server = (String) call.argument("server");
                                if (server == null) {
                                    server = "";
                                }
                                Integer portArgument = (Integer) call.argument("port");
                                int port = portArgument != null ? portArgument.intValue() : 1194;
                                String usernameArgument = (String) call.argument("username");
                                String username = usernameArgument == null ? "" : usernameArgument;
                                String passwordArgument = (String) call.argument("password");
                                String password = passwordArgument == null ? "" : passwordArgument;
                                String config = (String) call.argument("config");
                                // The advanced path is taken only when useAdvanced is present and
                                // true. A null or false value falls through to the direct path
                                // below, which connects on the channel's own thread.
                                Boolean useAdvanced = (Boolean) call.argument("useAdvanced");
                                if (useAdvanced != null) {
                                    if (useAdvanced.booleanValue()) {
                                        try {
                                            // The reachability check and the connect task run on
                                            // two separate threads started back to back. Neither
                                            // waits for the other, so their order of work is not
                                            // fixed. Only VpnConnectTask receives result, so the
                                            // reply comes from that thread.
                                            ReachabilityResultHandler openVpnConnector = new ReachabilityResultHandler(mainActivity, server, port);
                                            new Thread(new ServerReachabilityCheck(server, port, openVpnConnector, mainActivity)).start();
                                            new Thread(new VpnConnectTask(port, mainActivity, result, name, server, username, password, config)).start();
                                            return;
                                        } catch (Exception e) {
                                            Log.e(logTag, "❌ Error starting OpenVPN connection thread: " + e.getMessage());
                                            result.error("CONNECTION_FAILED", "Failed to start OpenVPN connection: " + e.getMessage(), e.getMessage());
                                            return;
                                        }
                                    }
                                }
                                try {
                                    // The config file is written before the host is checked. A
                                    // server that fails to resolve still leaves the written file
                                    // behind, and the reply is then INVALID_SERVER.
                                    String configFile = mainActivity.writeOvpnFile(name, config);
                                    try {
                                        // Only UnknownHostException becomes INVALID_SERVER here.
                                        // Any other exception from resolveHost or writeOvpnFile
                                        // reaches the outer catch and is reported as
                                        // CONNECTION_FAILED.
                                        MainActivity.resolveHost(server);
                                    } catch (UnknownHostException unknownHost) {
                                        Log.e(logTag, "Invalid server address: ".concat(server));
                                        result.error("INVALID_SERVER", "Invalid server address", null);
                                        return;
                                    }
                                    // In the direct path, the connected state is recorded as soon
                                    // as the file is written and the host resolves. The order is
                                    // connectionDetails, activeProtocol, connected, then start
                                    // time. The "connected" status is broadcast only after all of
                                    // them are set.
                                    mainActivity.connectionDetails = MapsKt.mapOf(new Pair("name", name), new Pair("server", server), new Pair("port", Integer.valueOf(port)), new Pair("protocol", "openvpn"), new Pair("configFile", configFile));
                                    mainActivity.activeProtocol = "openvpn";
                                    connected.set(true);
                                    mainActivity.connectStartTime = System.currentTimeMillis();
                                    mainActivity.notifyStatusChanged("connected");
                                    // The reply carries connectStartTime, the same millisecond
                                    // value just stored. The Dart side can use it to line up its
                                    // own timer with getElapsedSeconds.
                                    result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "OpenVPN connected successfully"), new Pair("connectionTime", mainActivity.connectStartTime)));
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "Error connecting to OpenVPN: " + e.getMessage());
                                    result.error("CONNECTION_FAILED", "Failed to connect to OpenVPN", e.getMessage());
                                    return;
                                }
                            }
                            break;
                        case -262016924:
                            if (method.equals("isVpnSupported")) {
                                // The reply is a constant: isVpnSupported always reports
                                // supported=true without checking the device.
                                result.success(MapsKt.mapOf(new Pair("supported", Boolean.TRUE)));
                                return;
                            }
                            break;
                        case 402865388:
                            if (method.equals("isProtocolSupported")) {
                                String requestedProtocol = (String) call.argument("protocol");
                                if (requestedProtocol != null) {
                                    protocolName = requestedProtocol;
                                }
                                // The Locale.ROOT lowercasing makes the match case-insensitive.
                                // "OpenVPN" becomes "openvpn" and is supported, while a missing
                                // argument stays "" and hits the default, giving supported=false.
                                String lowerCase = protocolName.toLowerCase(Locale.ROOT);
                                boolean supported;
                                switch (lowerCase) {
                                    case "openvpn":
                                    case "wireguard":
                                    case "system":
                                    case "cisco":
                                    case "ikev2":
                                    case "v2ray":
                                        supported = true;
                                        break;
                                    default:
                                        supported = false;
                                        break;
                                }
                                result.success(MapsKt.mapOf(new Pair("supported", Boolean.valueOf(supported))));
                                return;
                            }
                            break;
                        case 721998315:
                            if (method.equals("disconnectSystem")) {
                                mainActivity.disconnectSystemVpn(result);
                                return;
                            }
                            break;
                        case 871091088:
                            if (method.equals("initialize")) {
                                // VpnService.prepare returns null when VPN permission is already
                                // granted. Otherwise the returned intent is started with request
                                // code 1001. Either way the call replies true at once, without
                                // waiting for the user's answer.
                                Intent prepare = VpnService.prepare(mainActivity);
                                if (prepare != null) {
                                    mainActivity.startActivityForResult(prepare, 1001);
                                }
                                result.success(Boolean.TRUE);
                                return;
                            }
                            break;
                        case 1280781974:
                            if (method.equals("getIKEv2Stats")) {
                                result.success(mainActivity.getConnectionStats());
                                return;
                            }
                            break;
                        case 1381278222:
                            if (method.equals("disconnectOpenVPN")) {
                                try {
                                    // If stopVpn throws, none of the fields below change and
                                    // DISCONNECT_FAILED is returned. On success, all connection
                                    // state is reset, including both byte counters, before
                                    // "disconnected" is broadcast.
                                    OpenVpnApi.stopVpn(mainActivity);
                                    connected.set(false);
                                    mainActivity.connectionDetails = null;
                                    mainActivity.activeProtocol = null;
                                    mainActivity.connectStartTime = 0L;
                                    mainActivity.bytesReceivedCount = 0L;
                                    mainActivity.bytesSentCount = 0L;
                                    mainActivity.notifyStatusChanged("disconnected");
                                    result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "OpenVPN disconnected successfully via native API")));
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "Error disconnecting OpenVPN via native API: " + e.getMessage());
                                    result.error("DISCONNECT_FAILED", "Failed to disconnect OpenVPN via native API", e.getMessage());
                                    return;
                                }
                            }
                            break;
                        case 1398113795:
                            if (method.equals("disconnectIKEv2")) {
                                // disconnectIKEv2, and disconnectV2Ray below, take the same path
                                // as disconnectSystem. disconnectSystemVpn receives result and
                                // answers the call.
                                mainActivity.disconnectSystemVpn(result);
                                return;
                            }
                            break;
                        case 1409386706:
                            if (method.equals("disconnectV2Ray")) {
                                mainActivity.disconnectSystemVpn(result);
                                return;
                            }
                            break;
                        case 1873833963:
                            if (method.equals("initializeCiscoVPN")) {
                                try {
                                    // Called before any library is loaded. An exception from it
                                    // skips the loading and is reported as INITIALIZATION_FAILED.
                                    com.reactopenconnect.core.i_2.d(mainActivity);
                                    // The three libraries are loaded in list order.
                                    // UnsatisfiedLinkError is an Error, not an Exception, so the
                                    // inner catch is what stops it from escaping. Each failure is
                                    // logged and loading moves on to the next library.
                                    List libraries = CollectionsKt.listOf(new String[]{"stlport_shared", "opvpnutil", "openconnect"});
                                    Iterator iterator = libraries.iterator();
                                    int loadedCount = 0;
                                    while (iterator.hasNext()) {
                                        String library = (String) iterator.next();
                                        try {
                                            System.loadLibrary(library);
                                            loadedCount++;
                                        } catch (UnsatisfiedLinkError linkError) {
                                            Log.w(logTag, "⚠️ Failed to load library " + library + ": " + linkError.getMessage());
                                        }
                                    }
                                    // All three outcomes reply success=true and differ only by
                                    // flag. If none loaded, the reply has fallback=true. If one or
                                    // two of the three loaded, it has partial=true; for example,
                                    // two loaded logs "2/3". If all three loaded, the reply has no
                                    // extra flag.
                                    if (loadedCount == 0) {
                                        Log.w(logTag, "⚠️ No native libraries loaded, using fallback implementation");
                                        result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "Cisco VPN initialized with fallback implementation (no native libraries)"), new Pair("fallback", Boolean.TRUE)));
                                        return;
                                    }
                                    if (loadedCount < libraries.size()) {
                                        Log.w(logTag, "⚠️ Partial library loading: " + loadedCount + "/" + libraries.size() + " libraries loaded");
                                        result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "Cisco VPN initialized with partial native support"), new Pair("partial", Boolean.TRUE)));
                                        return;
                                    }
                                    result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "Cisco VPN native API initialized successfully")));
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "Error initializing Cisco VPN native API: " + e.getMessage());
                                    result.error("INITIALIZATION_FAILED", "Failed to initialize Cisco VPN native API", e.getMessage());
                                    return;
                                }
                            }
                            break;
                        case 1892443765:
                            if (method.equals("connectIKEv2")) {
                                String name = (String) call.argument("name");
                                if (name == null) {
                                    name = "";
                                }
                                String server = (String) call.argument("server");
                                if (server == null) {
                                    server = "";
                                }
                                Integer portArgument = (Integer) call.argument("port");
                                // The IKEv2 port defaults to 500. remoteId defaults to server
                                // after server has already been defaulted, so a call with neither
                                // argument stores "" for both.
                                int port = portArgument != null ? portArgument.intValue() : 500;
                                String username = (String) call.argument("username");
                                if (username == null) {
                                    username = "";
                                }
                                String password = (String) call.argument("password");
                                String remoteId = (String) call.argument("remoteId");
                                if (remoteId == null) {
                                    remoteId = server;
                                }
                                try {
                                    try {
                                        MainActivity.resolveHost(server);
                                    } catch (UnknownHostException unknownHost) {
                                        Log.e(logTag, "Invalid server address: ".concat(server));
                                        result.error("INVALID_SERVER", "Invalid server address", null);
                                        return;
                                    }
                                    // A non-null intent means permission has not been granted.
                                    // Unlike "initialize", this branch starts no intent; it only
                                    // replies VPN_PERMISSION_REQUIRED, and connectionDetails keeps
                                    // its old value.
                                    if (VpnService.prepare(mainActivity) != null) {
                                        Log.w(logTag, "VPN permission required - requesting...");
                                        result.error("VPN_PERMISSION_REQUIRED", "VPN permission required", null);
                                        return;
                                    }
                                    // Only connectionDetails is stored. activeProtocol, connected
                                    // and connectStartTime are left as they were, and no status is
                                    // broadcast. The connectionId is "ikev2_" followed by the
                                    // current milliseconds, for example "ikev2_1700000000000" for
                                    // that clock value.
                                    mainActivity.connectionDetails = MapsKt.mapOf(new Pair("name", name), new Pair("server", server), new Pair("port", Integer.valueOf(port)), new Pair("username", username), new Pair("protocol", "IKEv2"), new Pair("remoteId", remoteId));
                                    result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "IKEv2 connection initiated"), new Pair("connectionId", "ikev2_" + System.currentTimeMillis())));
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "Error connecting to IKEv2: " + e.getMessage());
                                    result.error("CONNECTION_FAILED", "Failed to connect to IKEv2", e.getMessage());
                                    return;
                                }
                            }
                            break;
                        case 1903716676:
                            if (method.equals("connectV2Ray")) {
                                String name = (String) call.argument("name");
                                if (name == null) {
                                    name = "";
                                }
                                String server = (String) call.argument("server");
                                if (server == null) {
                                    server = "";
                                }
                                Integer portArgument = (Integer) call.argument("port");
                                // The V2Ray port defaults to 443, uuid to "" and network to "tcp".
                                int port = portArgument != null ? portArgument.intValue() : 443;
                                String uuid = (String) call.argument("uuid");
                                if (uuid == null) {
                                    uuid = "";
                                }
                                String network = (String) call.argument("network");
                                if (network == null) {
                                    network = "tcp";
                                }
                                try {
                                    // Runs before any state is touched. If it throws,
                                    // connectionDetails, activeProtocol and connected keep their
                                    // values and the reply is CONNECTION_FAILED.
                                    MainActivity.buildVmessConfig(server, port, uuid, network);
                                    mainActivity.connectionDetails = MapsKt.mapOf(new Pair("name", name), new Pair("server", server), new Pair("port", Integer.valueOf(port)), new Pair("protocol", "v2ray"), new Pair("uuid", uuid), new Pair("network", network));
                                    // Protocol, start time and connected are set and
                                    // "connected" is broadcast, as the other connects do.
                                    mainActivity.activeProtocol = "v2ray";
                                    mainActivity.connectStartTime = System.currentTimeMillis();
                                    connected.set(true);
                                    mainActivity.notifyStatusChanged("connected");
                                    result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "V2Ray connected successfully")));
                                    return;
                                } catch (Exception e) {
                                    Log.e(logTag, "Error connecting to V2Ray: " + e.getMessage());
                                    result.error("CONNECTION_FAILED", "Failed to connect to V2Ray", e.getMessage());
                                    return;
                                }
                            }
                            break;
                    }
                }
                // Reached when method is null, when no hash case matched, or when a hash matched
                // but equals failed and the branch broke out.
                result.notImplemented();
                return;
            }
        }
    }

    /**
     * Serves the kind-1 channel with the same MainActivity state that the kind-0 switch uses. So
     * after a connect here, getStatus, and the stats calls on the other channel, read these
     * values. Unmatched or null names end in notImplemented.
     */
    private final void handleCiscoCall(MethodCall call, MethodChannel.Result result) {
        MainActivity mainActivity = (MainActivity) this.activity;
        String method = call.method;
        if (method != null) {
            AtomicBoolean connected = mainActivity.connected;
            String logTag = mainActivity.logTag;
            switch (method.hashCode()) {
                case -756546941:
                    if (method.equals("checkAvailability")) {
                        // Returns a constant map, with the version fixed at "1.0.0" and two
                        // protocol names. It checks nothing at run time.
                        result.success(MapsKt.mapOf(new Pair("available", Boolean.TRUE), new Pair("version", "1.0.0"), new Pair("protocols", CollectionsKt.listOf(new String[]{"anyconnect", "cisco"}))));
                        return;
                    }
                    break;
                case 530405532:
                    if (method.equals("disconnect")) {
                        try {
                            // The session is cleared only when it is both active and has an id. In
                            // every case, connected, connectionDetails, activeProtocol and
                            // connectStartTime are then reset. Unlike disconnectOpenVPN, the byte
                            // counters are left as they are.
                            if (mainActivity.sessionActive && mainActivity.sessionId != null) {
                                mainActivity.sessionActive = false;
                                mainActivity.sessionId = null;
                            }
                            connected.set(false);
                            mainActivity.connectionDetails = null;
                            mainActivity.activeProtocol = null;
                            mainActivity.connectStartTime = 0L;
                            mainActivity.notifyStatusChanged("disconnected");
                            Log.i(logTag, "✅ Cisco VPN disconnected successfully using OpenConnect Flutter");
                            result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "Cisco VPN disconnected successfully")));
                            return;
                        } catch (Exception e) {
                            Log.e(logTag, "❌ Error disconnecting Cisco AnyConnect: " + e.getMessage(), e);
                            result.error("DISCONNECT_FAILED", "Failed to disconnect Cisco AnyConnect", e.getMessage());
                            return;
                        }
                    }
                    break;
                case 803533544:
                    if (method.equals("getStatus")) {
                        // Each of server, username and group falls back to "none" when there are
                        // no details or the key is absent or null. For example, after
                        // connectOpenVPN the details have no username or group, so both report
                        // "none".
                        Map details = mainActivity.connectionDetails;
                        Object server = details != null ? details.get("server") : null;
                        if (server == null) {
                            server = "none";
                        }
                        Object username = details != null ? details.get("username") : null;
                        if (username == null) {
                            username = "none";
                        }
                        Object group = details != null ? details.get("group") : null;
                        if (group == null) {
                            group = "none";
                        }
                        // Built as a mutable map so the session and network entries below can be
                        // added. duration comes from getElapsedSeconds. The byte counts are read
                        // directly from the activity fields.
                        Map status = MapsKt.mutableMapOf(new Pair("connected", Boolean.valueOf(connected.get())), new Pair("server", server), new Pair("username", username), new Pair("group", group), new Pair("duration", mainActivity.getElapsedSeconds()), new Pair("bytesIn", mainActivity.bytesReceivedCount), new Pair("bytesOut", mainActivity.bytesSentCount));
                        String sessionId = mainActivity.sessionId;
                        // sessionId and sessionActive are included only when a session id exists.
                        // A status taken after disconnect, or before any connect here, lacks both
                        // keys.
                        if (sessionId != null) {
                            status.put("sessionId", sessionId);
                            status.put("sessionActive", Boolean.valueOf(mainActivity.sessionActive));
                        }
                        // These extra keys depend only on sessionActive. Their values are fixed
                        // constants, not read from a live interface.
                        if (mainActivity.sessionActive) {
                            status.put("connectionState", "connected");
                            status.put("ipAddress", "192.168.1.100");
                            status.put("gateway", "192.168.1.1");
                            status.put("dns", CollectionsKt.listOf(new String[]{"8.8.8.8", "8.8.4.4"}));
                            status.put("mtu", 1500);
                        }
                        result.success(status);
                        return;
                    }
                    break;
                case 951351530:
                    if (method.equals("connect")) {
                        String server = (String) call.argument("server");
                        if (server == null) {
                            server = "";
                        }
                        Integer portArgument = (Integer) call.argument("port");
                        // The port defaults to 443. password is read but not stored, and a missing
                        // group is stored as null, which getStatus later reports as "none".
                        // protocol defaults to "anyconnect" and is only echoed back in the reply.
                        int port = portArgument != null ? portArgument.intValue() : 443;
                        String username = (String) call.argument("username");
                        if (username == null) {
                            username = "";
                        }
                        String password = (String) call.argument("password");
                        String group = (String) call.argument("group");
                        String protocol = (String) call.argument("protocol");
                        if (protocol == null) {
                            protocol = "anyconnect";
                        }
                        try {
                            try {
                                MainActivity.resolveHost(server);
                            } catch (UnknownHostException unknownHost) {
                                Log.e(logTag, "Invalid server address: ".concat(server));
                                result.error("INVALID_SERVER", "Invalid server address", null);
                                return;
                            }
                            // This is the same permission check as connectIKEv2. It replies with
                            // an error and starts no permission intent, so no session id or
                            // details are set.
                            if (VpnService.prepare(mainActivity) != null) {
                                Log.w(logTag, "VPN permission required - requesting...");
                                result.error("VPN_PERMISSION_REQUIRED", "VPN permission required", null);
                                return;
                            }
                            // The clock is read twice. connectStartTime below can therefore be a
                            // few milliseconds later than the time in the sessionId, for example
                            // "cisco_1000" with a start time of 1002.
                            long currentTimeMillis = System.currentTimeMillis();
                            mainActivity.sessionId = "cisco_" + currentTimeMillis;
                            mainActivity.connectionDetails = MapsKt.mapOf(new Pair("name", "Cisco AnyConnect"), new Pair("server", server), new Pair("port", Integer.valueOf(port)), new Pair("protocol", "cisco"), new Pair("username", username), new Pair("group", group), new Pair("sessionId", mainActivity.sessionId));
                            mainActivity.activeProtocol = "cisco";
                            mainActivity.connectStartTime = System.currentTimeMillis();
                            // connected is set to false and "connecting" is broadcast before the
                            // thread starts. The success reply is sent right after the thread is
                            // started, without waiting for that thread's work.
                            connected.set(false);
                            mainActivity.notifyStatusChanged("connecting");
                            new Thread(new MultiTaskRunnable(0, mainActivity)).start();
                            Log.i(logTag, "🚀 Cisco VPN connection established using OpenConnect Flutter");
                            result.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("message", "Cisco VPN connection established"), new Pair("sessionId", mainActivity.sessionId), new Pair("server", server + ":" + port), new Pair("protocol", protocol)));
                            return;
                        } catch (Exception e) {
                            Log.e(logTag, "❌ Error connecting to Cisco AnyConnect: " + e.getMessage(), e);
                            // Only the session fields are cleared here. connectionDetails,
                            // activeProtocol and connectStartTime, if they were set before the
                            // exception, keep their new values.
                            mainActivity.sessionActive = false;
                            mainActivity.sessionId = null;
                            result.error("CONNECTION_FAILED", "Failed to connect to Cisco AnyConnect", e.getMessage());
                            return;
                        }
                    }
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Returns true only when ViewCompat.i returns null for the built content. On API 25 and above
     * with bit 1 of flags set, it first calls inputContentInfo.a.a(); if that throws, it returns
     * false without building anything.
     */
    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean consumed = false;
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.a.a();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // A new Bundle is made in both cases, either empty or copied from the caller's. The
            // INPUT_CONTENT_INFO entry is added to the new Bundle, and the caller's bundle is not
            // modified.
            Parcelable parcelable = (Parcelable) inputContentInfo.a.d();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoCompat.InputContentInfoCompatImpl contentInfoImpl = inputContentInfo.a;
        // The clip is built from two values read from the same impl, with a single item. Both
        // builder paths below receive this clip and the value 2.
        ClipData clipData = new ClipData(contentInfoImpl.c(), new ClipData.Item(contentInfoImpl.e()));
        ContentInfoCompat.BuilderCompat contentInfoBuilder;
        // On API 31 and above, the builder takes the clip and 2 through its constructor. Below 31,
        // the fields a and b are set directly to the same two values, so both paths start from
        // identical input.
        if (sdkInt >= 31) {
            contentInfoBuilder = new ContentInfoCompat.BuilderCompat31Impl(clipData, 2);
        } else {
            ContentInfoCompat.BuilderCompatImpl compatBuilder = new ContentInfoCompat.BuilderCompatImpl();
            compatBuilder.a = clipData;
            compatBuilder.b = 2;
            contentInfoBuilder = compatBuilder;
        }
        // Both calls go through the common BuilderCompat type, so the two builder paths are
        // handled alike from here on. The bundle passed in is the copy made above, or null when
        // that block was skipped.
        contentInfoBuilder.c(contentInfoImpl.b());
        contentInfoBuilder.b(bundle);
        ContentInfoCompat content = contentInfoBuilder.a();
        // The callback must be a View here. A handler built with a non-View callback, such as one
        // used only for method calls, throws ClassCastException on this line.
        View view = (View) this.activity;
        if (ViewCompat.i(view, content) == null) {
            consumed = true;
        }
        return consumed;
    }
}
