/*
 * Runs WireGuard, OpenVPN and Cisco connections through the wireguard, main and cisco channels and
 * checks the config files written to the activity's files directory, the protocol and connection
 * fields the activity keeps, and the status events sent. Tests move connectStartTime back instead
 * of waiting, and use DartSide.idle to let timed background work run, such as the advanced OpenVPN
 * reachability probe and the Cisco session wait. The value helper calls a method with no arguments
 * and casts its reply to a map.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.segas.megavpn.DartSide.args;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.reactopenconnect.api.GrantPermissionsActivity;
import com.reactopenconnect.core.i_2;
import com.segas.megavpn.DartSide;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** WireGuard, OpenVPN and Cisco connections through the channels. */
@RunWith(RobolectricTestRunner.class)
public class TunnelsTest {
    private final DartSide side = new DartSide();

    private Map<?, ?> value(String channel, String method) {
        return (Map<?, ?>) side.call(channel, method, null).value;
    }

    @Test
    public void wireGuardConnectWritesTheConfigAndDisconnectResets() throws Exception {
        side.listen("vpn/status");
        DartSide.Reply reply = side.call("vpn/wireguard", "connect", args("name", "wg0", "server", "localhost", "publicKey", "PUB", "privateKey", "PRIV"));
        // connectionTime in the connect reply is the start timestamp itself, not an elapsed time.
        assertEquals(side.activity.connectStartTime, ((Map<?, ?>) reply.value).get("connectionTime"));
        String config = new String(Files.readAllBytes(new File(side.activity.getFilesDir(), "wg0.conf").toPath()));
        // The endpoint gets port 51820 because no port was passed.
        assertTrue(config, config.contains("Endpoint = localhost:51820") && config.contains("PublicKey = PUB") && config.contains("PrivateKey = PRIV"));
        // No preshared key was passed, so the file has no PresharedKey line.
        assertFalse(config.contains("PresharedKey"));
        assertEquals("wireguard", side.activity.activeProtocol);
        // 90500 ms back reads as 90 in getStats: whole seconds, with the extra 500 ms dropped.
        side.activity.connectStartTime -= 90500;
        assertEquals(90L, value("vpn/wireguard", "getStats").get("connectionTime"));

        // A nonzero counter shows that disconnect zeroes the byte counters and not just the timer.
        side.activity.bytesReceivedCount = 7;
        assertTrue(side.call("vpn/wireguard", "disconnect", null).text.startsWith("success"));
        assertEquals("{connected=false, bytesReceived=0, bytesSent=0, connectionTime=0}", value("vpn/wireguard", "getStats").toString());
        assertEquals("[vpn/status connected, vpn/status disconnected]", side.events.toString());
    }

    @Test
    public void openVpnFromAFile() throws Exception {
        // The config text is written byte for byte to a file named after the connection name, here
        // office.ovpn.
        String config = "client\nremote localhost 1194\n";
        assertTrue(side.call("vpn/main", "connectOpenVPN", args("name", "office", "server", "localhost", "config", config)).text.startsWith("success"));
        assertEquals(config, new String(Files.readAllBytes(new File(side.activity.getFilesDir(), "office.ovpn").toPath())));
        assertEquals("openvpn", value("vpn/main", "getOpenVPNStats").get("protocol"));

        // A nonzero counter shows that disconnect resets the counters as well as protocol and
        // duration.
        side.activity.bytesSentCount = 9;
        assertTrue(side.call("vpn/main", "disconnectOpenVPN", null).text.startsWith("success"));
        assertEquals("{connected=false, protocol=none, bytesReceived=0, bytesSent=0, duration=0}", value("vpn/main", "getOpenVPNStats").toString());

        // A failed name check stores no connection and leaves connected false.
        assertEquals("INVALID_SERVER", side.call("vpn/main", "connectOpenVPN", args("name", "bad", "server", "nowhere.invalid")).code);
        assertNull(side.activity.connectionDetails);
        assertFalse(side.activity.connected.get());
    }

    @Test
    public void advancedOpenVpnChecksTheServerAndStartsTheEngine() {
        // Before consent is granted, initializeOpenVPN answers false.
        assertEquals("success false", side.call("vpn/main", "initializeOpenVPN", null).text);
        // Port 9 on loopback is expected to refuse, so the background probe logs the server as not
        // reachable.
        Map<String, Object> connect = args("name", "adv", "server", "127.0.0.1", "port", 9, "username", "u", "password", "p", "useAdvanced", true);
        DartSide.Reply refused = side.call("vpn/main", "connectOpenVPN", connect);
        // Without consent, the advanced path fails as CONNECTION_FAILED with the permission reason
        // in the message.
        assertEquals("error CONNECTION_FAILED Failed to connect to OpenVPN via native API VPN permission not granted", refused.text);

        side.answerVpnConsent(true);
        assertEquals("success true", side.call("vpn/main", "initializeOpenVPN", null).text);
        DartSide.Reply reply = side.call("vpn/main", "connectOpenVPN", connect);
        assertTrue(reply.text, reply.text.contains("OpenVPN connected successfully via native API"));
        assertEquals("openvpn_advanced", side.activity.activeProtocol);
        // activeRemote holds server and port joined by a space, and disconnect sets it back to
        // null.
        assertEquals("127.0.0.1 9", de.blinkt.openvpn.OpenVpnApi.activeRemote);
        // Waits 200 ms so the background reachability probe has time to log.
        side.idle(200);
        assertTrue(ShadowLog.getLogsForTag(side.activity.logTag).stream().anyMatch(log -> log.msg.contains("not reachable: 127.0.0.1:9")));
        assertTrue(side.call("vpn/main", "disconnectOpenVPN", null).text.startsWith("success"));
        assertNull(de.blinkt.openvpn.OpenVpnApi.activeRemote);
    }

    @Test
    public void ciscoThroughTheMainChannel() {
        // With i_2.context set to null, the first Cisco connect fails as CONNECTION_FAILED.
        i_2.context = null;
        assertEquals("CONNECTION_FAILED", side.call("vpn/main", "connectCiscoVPN", args("name", "w", "server", "localhost")).code);

        // initializeCiscoVPN reports fallback true.
        assertEquals(true, value("vpn/main", "initializeCiscoVPN").get("fallback"));
        DartSide.Reply reply = side.call("vpn/main", "connectCiscoVPN", args("name", "work", "server", "localhost", "username", "u"));
        assertTrue(reply.text, reply.text.contains("Cisco VPN connected successfully via native API"));
        // The connect starts GrantPermissionsActivity, passing under the package-prefixed UUID
        // extra the same uuid that i_2.b gives for this server.
        Intent grant = shadowOf(side.activity).getNextStartedActivity();
        assertEquals(GrantPermissionsActivity.class.getName(), grant.getComponent().getClassName());
        assertEquals(i_2.b("localhost").uuid.toString(), grant.getStringExtra(side.activity.getPackageName() + ".UUID"));
        assertEquals("cisco_anyconnect", side.activity.activeProtocol);
        // With no group passed, the group is DefaultGroup.
        assertEquals("DefaultGroup", side.activity.connectionDetails.get("group"));

        assertTrue(side.call("vpn/main", "disconnectCiscoVPN", null).text.startsWith("success"));
        // Disconnect drops the connector as well as the connected flag.
        assertNull(side.activity.connector);
        assertFalse(side.activity.connected.get());
    }

    @Test
    public void ciscoSessionBecomesActiveAfterItsWait() {
        side.listen("vpn/status");
        assertTrue(side.call("vpn/cisco", "checkAvailability", null).text.contains("\"protocols\":[\"anyconnect\",\"cisco\"]"));
        assertEquals("INVALID_SERVER", side.call("vpn/cisco", "connect", args("server", "nowhere.invalid")).code);
        // Consent is not given yet, so even a valid server fails on permission.
        assertEquals("VPN_PERMISSION_REQUIRED", side.call("vpn/cisco", "connect", args("server", "localhost")).code);
        side.answerVpnConsent(true);

        Map<?, ?> reply = (Map<?, ?>) side.call("vpn/cisco", "connect", args("server", "localhost", "username", "u")).value;
        assertTrue(((String) reply.get("sessionId")).startsWith("cisco_"));
        assertEquals("localhost:443", reply.get("server"));
        // Right after connect the session is not active; the 5.5 s idle below lets the wait
        // finish.
        assertEquals(false, value("vpn/cisco", "getStatus").get("sessionActive"));
        side.idle(5500);
        Map<?, ?> status = value("vpn/cisco", "getStatus");
        assertEquals(true, status.get("sessionActive"));
        assertEquals("connected", status.get("connectionState"));
        assertEquals("[vpn/status connecting, vpn/status connected]", side.events.toString());

        // A second disconnect succeeds too, with no session left.
        for (int i = 0; i < 2; i++) assertTrue(side.call("vpn/cisco", "disconnect", null).text.startsWith("success"));
        // After disconnect, getStatus no longer reports a sessionId.
        assertFalse(value("vpn/cisco", "getStatus").containsKey("sessionId"));

        // A protocol change during the wait ends the session loop with nothing sent.
        side.events.clear();
        side.call("vpn/cisco", "connect", args("server", "localhost"));
        side.activity.activeProtocol = "wireguard";
        side.idle(2500);
        assertEquals("[vpn/status connecting]", side.events.toString());

        // The loop gives up after connectionTimeoutMs.
        side.events.clear();
        // A 2000 ms timeout with a 3500 ms idle lets the loop time out and send error.
        side.activity.connectionTimeoutMs = 2000;
        side.call("vpn/cisco", "connect", args("server", "localhost"));
        side.idle(3500);
        assertEquals("[vpn/status connecting, vpn/status error]", side.events.toString());
        // The timed-out session also clears sessionId.
        assertNull(side.activity.sessionId);
    }
}
