/*
 * Answers Flutter method-channel calls from one of three command sets, chosen by a handler type
 * fixed at construction. Type 0 holds the IKEv2 commands, type 1 holds the WireGuard commands, and
 * any other value holds the generic service and status commands. Every set reads or writes the
 * same connection state on the activity instance: the connected flag, active protocol, details
 * map, start time and byte counters. So a connect in one set is visible to a status or stats call
 * in another. IKEv2 connects validate their arguments on the calling thread and then hand the
 * `result` object to a runnable on a new thread, which leaves the reply to that runnable.
 */
package app.vpn;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Intent;
import android.util.Log;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;


public final class VpnMethodHandler implements MethodChannel.MethodCallHandler {
	/**
	 * Selects the command set: 0 is IKEv2, 1 is WireGuard, and any other value is service/status.
	 */
	public final int handlerType;
	/**
	 * Activity whose connection fields are read and assigned directly by every command set.
	 */
	public final MainActivity vpnBridge;

	public VpnMethodHandler(MainActivity vpnBridge, int i) {
		this.handlerType = i;
		this.vpnBridge = vpnBridge;
	}
	@Override
	public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
		switch (this.handlerType) {
			case 0:
				// These checks throw rather than reply, so a null call or result ends in an
				// exception instead of an error reply.
				Intrinsics.checkNotNullParameter(vpnBridge, "this$0");
				Intrinsics.checkNotNullParameter(call, "call");
				Intrinsics.checkNotNullParameter(result, "result");

				// Guards the string switch below, which would throw a NullPointerException on a
				// null method name.
				if (call.method == null) {
					result.notImplemented();
					return;
				}
				switch (call.method) {
					case "connectIKEv2PSK": {
						String server = call.argument("server");
						if (server == null) server = "";
						String psk = call.argument("psk");
						if (psk == null) psk = "";
						String remoteId = call.argument("remoteId");
						if (remoteId == null) remoteId = server;
						String localId = call.argument("localId");
						if (localId == null) localId = "client";

						try {
							// `isBlank` also rejects whitespace-only text such as "  ". The server
							// is checked first, so when server and PSK are both missing only
							// INVALID_SERVER is reported.
							if (StringsKt.isBlank(server)) {
								Log.e(vpnBridge.logTag, "Server address is empty");
								result.error("INVALID_SERVER", "Server address cannot be empty", null);
								return;
							}
							if (StringsKt.isBlank(psk)) {
								Log.e(vpnBridge.logTag, "PSK is empty");
								result.error("INVALID_CREDENTIALS", "PSK cannot be empty", null);
								return;
							}

							// This method returns without replying, and the runnable receives
							// `result`. The catch below only covers failures in creating or
							// starting the thread, not failures inside the runnable.
							new Thread(new Ikev2ConnectRunnable(server, vpnBridge, psk, remoteId, localId,
                                result
							)).start();

						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error connecting IKEv2 PSK", e);
							String error = e.getMessage() != null ? e.getMessage() : "Unknown error occurred";
							result.error("CONNECTION_FAILED", "Failed to connect IKEv2 PSK: " + error, error);
						}
						break;
					}
					case "connectIKEv2Certificate": {
						String server = call.argument("server");
						if (server == null) server = "";
						String certificate = call.argument("certificate");
						if (certificate == null) certificate = "";
						String privateKey = call.argument("privateKey");
						if (privateKey == null) privateKey = "";
						String remoteId = call.argument("remoteId");
						// Defaults match the PSK case. The checks run in the order server,
						// certificate, private key, and the first failing one is the only reply.
						if (remoteId == null) remoteId = server;
						String localId = call.argument("localId");
						if (localId == null) localId = "client";

						try {
							if (StringsKt.isBlank(server)) {
								Log.e(vpnBridge.logTag, "Server address is empty");
								result.error("INVALID_SERVER", "Server address cannot be empty", null);
								return;
							}
							if (StringsKt.isBlank(certificate)) {
								Log.e(vpnBridge.logTag, "Certificate is empty");
								result.error("INVALID_CREDENTIALS", "Certificate cannot be empty", null);
								return;
							}
							if (StringsKt.isBlank(privateKey)) {
								Log.e(vpnBridge.logTag, "Private key is empty");
								result.error("INVALID_CREDENTIALS", "Private key cannot be empty", null);
								return;
							}

							// As with PSK, the reply is left to the runnable that is given
							// `result`.
							new Thread(new VpnConnectRunnable(server, vpnBridge, certificate, privateKey, remoteId, localId, result
							)).start();

						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error connecting IKEv2 Certificate", e);
							String error = e.getMessage() != null ? e.getMessage() : "Unknown error occurred";
							result.error("CONNECTION_FAILED", "Failed to connect IKEv2 Certificate: " + error, error);
						}
						break;
					}
					case "connectIKEv2EAP": {
						String server = call.argument("server");
						if (server == null) server = "";
						String username = call.argument("username");
						if (username == null) username = "";
						String password = call.argument("password");
						if (password == null) password = "";
						String remoteId = call.argument("remoteId");
						// EAP takes no localId argument, and remoteId still defaults to the server
						// text.
						if (remoteId == null) remoteId = server;

						try {
							if (StringsKt.isBlank(server)) {
								Log.e(vpnBridge.logTag, "Server address is empty");
								result.error("INVALID_SERVER", "Server address cannot be empty", null);
								return;
							}
							if (StringsKt.isBlank(username)) {
								Log.e(vpnBridge.logTag, "Username is empty");
								result.error("INVALID_CREDENTIALS", "Username cannot be empty", null);
								return;
							}
							if (StringsKt.isBlank(password)) {
								Log.e(vpnBridge.logTag, "Password is empty");
								result.error("INVALID_CREDENTIALS", "Password cannot be empty", null);
								return;
							}

							// Start connection in background thread
							new Thread(new ServerAddressResolver(server, vpnBridge, username, password, remoteId, result
							)).start();

						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error connecting IKEv2 EAP", e);
							String error = e.getMessage() != null ? e.getMessage() : "Unknown error occurred";
							result.error("CONNECTION_FAILED", "Failed to connect IKEv2 EAP: " + error, error);
						}
						break;
					}
					case "disconnectIKEv2": {
						try {
							// The disconnect is sent as an intent extra, and `startService`
							// returns without waiting for the service. So the state below is
							// cleared and success is sent before the tunnel is known to be down.
							// No status-change notification is sent here, unlike the WireGuard
							// disconnect.
							Intent intent = new Intent(vpnBridge, Ikev2VpnService.class);
							intent.putExtra("action", "disconnect");
							vpnBridge.startService(intent);

							// Details, the connected flag, the protocol and the start time are
							// cleared here, so no connection time is counted for a VPN that is
							// down. The byte counters keep their values.
							vpnBridge.connectionDetails = null;
							vpnBridge.connected.set(false);
							vpnBridge.activeProtocol = null;
							vpnBridge.connectStartTime = 0L;

							Map<String, Object> response = MapsKt.mapOf(
									new Pair<>("success", true),
									new Pair<>("message", "Real IKEv2 VPN disconnected")
							);
							result.success(response);

						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error disconnecting IKEv2: " + e.getMessage());
							result.error("DISCONNECT_FAILED", "Failed to disconnect IKEv2", e.getMessage());
						}
						break;
					}

					case "requestVpnPermission":
						// `requestVpnPermission` is given `result`, so the reply is left to it.
						vpnBridge.requestVpnPermission(result);
						break;

					case "prepare": {
						// Answers true without checking or requesting permission.
						result.success(true);
						break;
					}

					case "isIKEv2Supported": {
						// A fixed answer that does not depend on the device.
						Map<String, Boolean> supported = MapsKt.mapOf(
								new Pair<>("supported", true)
						);
						result.success(supported);
						break;
					}
					case "getCharonErrorState":
						// A fixed "none" that does not read any error state.
						Map<String, String> errorState = MapsKt.mapOf(
								new Pair<>("errorState", "none")
						);
						result.success(errorState);
						break;
					case "testIKEv2Connection": {
						String server = call.argument("server");
						if (server == null) server = "";
						// `server` is reassigned above, so the lambda cannot capture it; this copy
						// is effectively final and can be captured.
						String host = server;

						// DNS lookup plus a reachability probe of up to 5000 ms, on a worker
						// thread: the platform refuses network use on the main thread, where the
						// reply is posted back. A name that cannot be resolved throws and is
						// answered as TEST_FAILED. An unreachable host is still a success reply
						// carrying success=false.
						new Thread(() -> {
							try {
								boolean reachable = InetAddress.getByName(host)
										.isReachable(5000);

								if (reachable) {
									Map<String, Object> result_map = MapsKt.mapOf(
											new Pair<>("success", true),
											new Pair<>("message", "Server is reachable")
									);
									vpnBridge.runOnUiThread(() -> result.success(result_map));
								} else {
									Log.w(vpnBridge.logTag,
											"⚠️ Server is not reachable: " + host);
									Map<String, Object> result_map = MapsKt.mapOf(
											new Pair<>("success", false),
											new Pair<>("error", "Server is not reachable")
									);
									vpnBridge.runOnUiThread(() -> result.success(result_map));
								}

							} catch (Exception e) {
								Log.e(vpnBridge.logTag,
										"Error testing IKEv2 connection: " + e.getMessage());
								vpnBridge.runOnUiThread(() -> result.error("TEST_FAILED",
										"Failed to test connection",
										e.getMessage()));
							}
						}).start();
						break;
					}
					case "getIKEv2Statistics": {
						// Here connectionTime is in milliseconds, while the WireGuard getStats
						// reports seconds. For example, a start of 1,000,000 and a current time of
						// 1,090,000 give 90000. A start time of 0 marks no connection and gives 0.
						// currentSpeed is always 0.0.
						Map<String, Object> stats = MapsKt.mapOf(
								new Pair<>("bytesReceived", vpnBridge.bytesReceivedCount),
								new Pair<>("bytesSent", vpnBridge.bytesSentCount),
								new Pair<>("currentSpeed", 0.0),
								new Pair<>("connectionTime",
										vpnBridge.connectStartTime > 0L ?
												System.currentTimeMillis() - vpnBridge.connectStartTime : 0L)
						);

						result.success(stats);
						break;
					}
					default:
						result.notImplemented();
				}
				break;
			case 1:
				Intrinsics.checkNotNullParameter(vpnBridge, "this$0");
				Intrinsics.checkNotNullParameter(call, "call");
				Intrinsics.checkNotNullParameter(result, "result");

				if (call.method == null) {
					result.notImplemented();
					return;
				}
				switch (call.method) {
					case "connect": {
						// The port defaults to 51820 when absent. The key arguments are not
						// defaulted and may reach `buildWireGuardConfig` as null.
						String configName = call.argument("name");
						if (configName == null) configName = "";
						String server = call.argument("server");
						if (server == null) server = "";
						Integer port = call.argument("port");
						if (port == null) port = 51820;
						String publicKey = call.argument("publicKey");
						String privateKey = call.argument("privateKey");
						String preSharedKey = call.argument("preSharedKey");

						try {
							// The config is built and written before any shared state changes. If
							// either step throws, the catch answers CONNECTION_FAILED and the
							// previous state is left unchanged.
							String wgConfig = MainActivity.buildWireGuardConfig(
									port.intValue(), server, publicKey, privateKey, preSharedKey
							);
							String configFile = vpnBridge.writeWireGuardConfigFile(configName, wgConfig);

							// getVpnStatus reads the "server" entry of this map.
							vpnBridge.connectionDetails = MapsKt.mapOf(
									new Pair<>("name", configName),
									new Pair<>("server", server),
									new Pair<>("port", port),
									new Pair<>("protocol", "wireguard"),
									new Pair<>("configFile", configFile)
							);
							vpnBridge.activeProtocol = "wireguard";
							vpnBridge.connected.set(true);
							// The returned connectionTime is this epoch-millisecond timestamp, not
							// a duration.
							vpnBridge.connectStartTime = System.currentTimeMillis();
							vpnBridge.notifyStatusChanged("connected");

							Map<String, Object> response = MapsKt.mapOf(
									new Pair<>("success", true),
									new Pair<>("message", "WireGuard connected successfully"),
									new Pair<>("connectionTime", vpnBridge.connectStartTime)
							);
							result.success(response);
						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error connecting to WireGuard: " + e.getMessage());
							result.error("CONNECTION_FAILED", "Failed to connect to WireGuard", e.getMessage());
						}
						break;
					}

					case "disconnect": {
						try {
							// Advanced sessions are handed to `disconnectSystemVpn` together with
							// `result`, which leaves the reply to it. The `break` leaves the
							// switch, so none of the state below is cleared in that case.
							if ("wireguard_advanced".equals(vpnBridge.activeProtocol)) {
								vpnBridge.disconnectSystemVpn(result);
								break;
							}
							vpnBridge.connected.set(false);
							vpnBridge.connectionDetails = null;
							vpnBridge.activeProtocol = null;
							vpnBridge.connectStartTime = 0L;
							// Unlike the IKEv2 disconnect, the byte counters are reset to zero
							// here.
							vpnBridge.bytesReceivedCount = 0L;
							vpnBridge.bytesSentCount = 0L;
							vpnBridge.notifyStatusChanged("disconnected");

							Map<String, Object> response = MapsKt.mapOf(
									new Pair<>("success", true),
									new Pair<>("message", "WireGuard disconnected successfully")
							);
							result.success(response);
						} catch (Exception e) {
							Log.e(vpnBridge.logTag, "Error disconnecting WireGuard: " + e.getMessage());
							result.error("DISCONNECT_FAILED", "Failed to disconnect WireGuard", e.getMessage());
						}
						break;
					}

					case "getStats": {
						// Integer division to whole seconds: 90,500 ms gives 90.
						long connectionTime = vpnBridge.connectStartTime > 0
								? (System.currentTimeMillis() - vpnBridge.connectStartTime) / 1000
								: 0L;
						// Advanced sessions use the activity's own elapsed-seconds value. Every
						// other protocol, including none, gets stats built from the start time
						// above.
						if ("wireguard_advanced".equals(vpnBridge.activeProtocol)) {
							result.success(vpnBridge.getWireGuardStats(vpnBridge.getElapsedSeconds()));
						} else if ("wireguard".equals(vpnBridge.activeProtocol)) {
							result.success(vpnBridge.getWireGuardStats(connectionTime));
						} else {
							result.success(vpnBridge.getWireGuardStats(connectionTime));
						}
						break;
					}

					default:
						result.notImplemented();
				}
				break;
			default:
				Intrinsics.checkNotNullParameter(vpnBridge, "this$0");
				Intrinsics.checkNotNullParameter(call, "call");
				Intrinsics.checkNotNullParameter(result, "result");
				if (call.method == null) {
					result.notImplemented();
					return;
				}
				switch (call.method) {
					case "startVpnService": {
						String serverAddress = call.argument("serverAddress");
						List<String> dnsServersList = call.argument("dnsServers");
						// When no list is sent, two fixed resolver addresses are used.
						List<String> dnsServers = dnsServersList != null
								? dnsServersList
								: CollectionsKt.listOf("8.8.8.8", "8.8.4.4");
						List<String> routes = call.argument("routes");
						Integer mtu = call.argument("mtu");
						String session = call.argument("session");

						try {
							// The reply is a fixed success map that does not depend on the
							// arguments read above.
							Map<String, Object> response = MapsKt.mapOf(
									new Pair<>("success", true),
									new Pair<>("message", "VPN service started successfully")
							);

							result.success(response);

						} catch (Exception e) {
							Log.e(vpnBridge.logTag,
									"Error starting VPN service: " + e.getMessage());

							// Failures are answered as a success reply carrying success=false, not
							// as a channel error.
							Map<String, Object> errorResponse = MapsKt.mapOf(
									new Pair<>("success", false),
									new Pair<>("error", e.getMessage())
							);

							result.success(errorResponse);
						}
						break;
					}

					case "stopVpnService": {
						try {
							// A fixed success map, like the one from startVpnService.
							Map<String, Object> response = MapsKt.mapOf(
									new Pair<>("success", true),
									new Pair<>("message", "VPN service stopped successfully")
							);

							result.success(response);

						} catch (Exception e) {
							Log.e(vpnBridge.logTag,
									"Error stopping VPN service: " + e.getMessage());

							Map<String, Object> errorResponse = MapsKt.mapOf(
									new Pair<>("success", false),
									new Pair<>("error", e.getMessage())
							);

							result.success(errorResponse);
						}
						break;
					}

					case "getVpnStatus": {
						// A null protocol or a missing details map or server entry is reported as
						// "none". The connection time comes from the activity's elapsed-seconds
						// value, not from the start time.
						Map<String, Object> status = MapsKt.mapOf(
								new Pair<>("active", vpnBridge.connected.get()),
								new Pair<>("protocol",
										vpnBridge.activeProtocol != null ?
												vpnBridge.activeProtocol : "none"),
								new Pair<>("server",
										vpnBridge.connectionDetails != null && vpnBridge.connectionDetails.get("server") != null ?
												vpnBridge.connectionDetails.get("server") : "none"),
								new Pair<>("connectionTime", vpnBridge.getElapsedSeconds())
						);

						result.success(status);
						break;
					}

					case "requestPermission":
						// Same path as requestVpnPermission in the IKEv2 set.
						vpnBridge.requestVpnPermission(result);
						break;

					default:
						// Method names outside this set, including the IKEv2 and WireGuard ones,
						// are reported as not implemented.
						result.notImplemented();
				}
				break;
		}
	}
}
