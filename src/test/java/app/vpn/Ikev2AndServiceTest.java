/*
 * Drives the IKEv2, service and main method channels through a DartSide and checks the replies,
 * the connection fields the activity keeps and the service intents it starts. Each test owns a
 * fresh DartSide, so the Robolectric-built activity and its channels start over for every test.
 * Tests that connect first call answerVpnConsent(true) so the consent check passes. With false,
 * connects end in VPN_PERMISSION_REQUIRED and leave connectionDetails null and connected false.
 * The status helper reads one key from the service channel's getVpnStatus map, which shows what
 * the IKEv2, system and V2Ray paths left behind.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.segas.megavpn.DartSide.args;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

import com.segas.megavpn.DartSide;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The IKEv2 channel, VPN consent, the service channel and the main channel's IKEv2, system and V2Ray calls. */
@RunWith(RobolectricTestRunner.class)
public class Ikev2AndServiceTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own activity and no
     * connection state carries over.
     */
    private final DartSide side = new DartSide();

    /**
     * Reply.value is set only on success, so if getVpnStatus errors this throws a
     * NullPointerException and fails the test.
     */
    private Object status(String key) {
        return ((Map<?, ?>) side.call("vpn/service", "getVpnStatus", null).value).get(key);
    }

    @Test
    public void eachIkev2ConnectResolvesThenStartsTheService() {
        // Consent is granted up front so every connect in the loop passes the permission check.
        side.answerVpnConsent(true);
        // Each row holds the method, its arguments, the authType expected on the activity and on
        // the service intent, and the expected privateKey extra; only the certificate row passes a
        // key, so the other two expect null.
        Object[][] connects = {
                {"connectIKEv2PSK", args("server", "localhost", "psk", "secret"), "PSK", null},
                {"connectIKEv2Certificate", args("server", "localhost", "certificate", "CERT", "privateKey", "KEY"), "Certificate", "KEY"},
                {"connectIKEv2EAP", args("server", "localhost", "username", "user", "password", "pass"), "EAP", null}};
        for (Object[] connect : connects) {
            // Resets the flag so the check below proves that this row's connect set it, not an
            // earlier row's.
            side.activity.connected.set(false);
            DartSide.Reply reply = side.call("vpn/ikev2", (String) connect[0], connect[1]);
            assertTrue(reply.text, ((String) ((Map<?, ?>) reply.value).get("connectionId")).startsWith("ikev2_real_"));
            assertEquals(connect[2], side.activity.connectionDetails.get("authType"));
            assertTrue(side.activity.connected.get());
            assertEquals("IKEv2", status("protocol"));
            // getNextStartedService pops the oldest intent not yet taken, so with one intent per
            // connect each row reads the intent its own connect started.
            Intent service = shadowOf(side.activity).getNextStartedService();
            assertEquals("connect", service.getStringExtra("action"));
            assertEquals(connect[2], service.getStringExtra("authType"));
            assertEquals(connect[3], service.getStringExtra("privateKey"));
            // The intent reaches a service that the app declares.
            assertNotNull(side.activity.getPackageManager().resolveService(service, 0));
        }
    }

    @Test
    public void ikev2ConnectErrors() {
        side.answerVpnConsent(true);
        // A server of only whitespace counts as invalid even though a psk is given.
        assertEquals("INVALID_SERVER", side.call("vpn/ikev2", "connectIKEv2PSK", args("server", " ", "psk", "x")).code);
        // A missing psk, a certificate without privateKey, and a username without password each
        // fail as INVALID_CREDENTIALS.
        assertEquals("INVALID_CREDENTIALS", side.call("vpn/ikev2", "connectIKEv2PSK", args("server", "localhost")).code);
        assertEquals("INVALID_CREDENTIALS", side.call("vpn/ikev2", "connectIKEv2Certificate", args("server", "localhost", "certificate", "C")).code);
        assertEquals("INVALID_CREDENTIALS", side.call("vpn/ikev2", "connectIKEv2EAP", args("server", "localhost", "username", "u")).code);
        // Each connect resolves the name on its own path before anything is stored.
        for (String method : new String[] {"connectIKEv2PSK", "connectIKEv2Certificate", "connectIKEv2EAP"}) {
            // Every credential key is passed, so all three methods get past the credential check
            // and fail only on the name; .invalid is a reserved top-level name that never
            // resolves.
            DartSide.Reply reply = side.call("vpn/ikev2", method, args("server", "nowhere.invalid", "psk", "k",
                    "certificate", "c", "privateKey", "k", "username", "u", "password", "p"));
            // startsWith is used because the error text ends with the details object after the
            // message.
            assertTrue(method + " " + reply.text, reply.text.startsWith("error INVALID_SERVER Invalid server address: nowhere.invalid"));
        }
        // Now even valid arguments fail on permission, and none of the failed calls above stored a
        // connection.
        side.answerVpnConsent(false);
        for (String method : new String[] {"connectIKEv2PSK", "connectIKEv2Certificate", "connectIKEv2EAP"}) {
            DartSide.Reply reply = side.call("vpn/ikev2", method, args("server", "localhost", "psk", "k",
                    "certificate", "c", "privateKey", "k", "username", "u", "password", "p"));
            assertEquals(method, "VPN_PERMISSION_REQUIRED", reply.code);
        }
        assertNull(side.activity.connectionDetails);
        assertFalse(side.activity.connected.get());
    }

    @Test
    public void ikev2DisconnectStopsTheClock() {
        side.answerVpnConsent(true);
        side.call("vpn/ikev2", "connectIKEv2PSK", args("server", "localhost", "psk", "secret"));
        // Moving the start time 5000 ms back makes at least five seconds elapse without waiting.
        side.activity.connectStartTime -= 5000;
        // Drops the connect intent so the next popped intent is the one the disconnect starts.
        shadowOf(side.activity).clearStartedServices();
        // IKEv2 statistics give connectionTime in milliseconds while getVpnStatus gives whole
        // seconds, so 5000 ms and a little more read as 5L there.
        assertTrue((Long) ((Map<?, ?>) side.call("vpn/ikev2", "getIKEv2Statistics", null).value).get("connectionTime") >= 5000);
        assertEquals(5L, status("connectionTime"));
        assertEquals("localhost", status("server"));
        assertTrue(side.call("vpn/ikev2", "disconnectIKEv2", null).text.startsWith("success"));
        Intent disconnect = shadowOf(side.activity).getNextStartedService();
        assertEquals("disconnect", disconnect.getStringExtra("action"));
        assertNotNull(side.activity.getPackageManager().resolveService(disconnect, 0));
        // After disconnect both clocks read 0, and the status falls back to inactive with protocol
        // none.
        assertEquals(0L, ((Map<?, ?>) side.call("vpn/ikev2", "getIKEv2Statistics", null).value).get("connectionTime"));
        assertEquals(0L, status("connectionTime"));
        assertEquals(false, status("active"));
        assertEquals("none", status("protocol"));
    }

    @Test
    public void ikev2InfoCalls() {
        // The probe runs off the main thread, which the call leaves before the answer comes.
        DartSide.Reply probe = new DartSide.Reply();
        // invokeMethod does not idle the main looper, so the reply stays at no reply here.
        side.dart.invokeMethod("vpn/ikev2", "testIKEv2Connection", args("server", "localhost"), probe);
        assertEquals("no reply", probe.text);
        assertEquals("success {\"success\":true,\"message\":\"Server is reachable\"}", side.call("vpn/ikev2", "testIKEv2Connection", args("server", "localhost")).text);
        // An unresolvable name gives TEST_FAILED here, where the connect methods give
        // INVALID_SERVER.
        assertEquals("TEST_FAILED", side.call("vpn/ikev2", "testIKEv2Connection", args("server", "nowhere.invalid")).code);
        assertEquals("success {\"supported\":true}", side.call("vpn/ikev2", "isIKEv2Supported", null).text);
        assertEquals("success {\"errorState\":\"none\"}", side.call("vpn/ikev2", "getCharonErrorState", null).text);
        assertEquals("success true", side.call("vpn/ikev2", "prepare", null).text);
        // A method name the channel does not handle answers notImplemented.
        assertEquals("notImplemented", side.call("vpn/ikev2", "unknown", null).text);
    }

    @Test
    public void vpnConsentIsAnsweredOnceByTheUser() {
        DartSide.Reply granted = new DartSide.Reply();
        // The reply stays open while the consent screen waits for an answer.
        side.dart.invokeMethod("vpn/ikev2", "requestVpnPermission", null, granted);
        assertEquals("no reply", granted.text);
        // peek leaves the request in place so answerVpnConsent can still find and answer it; the
        // IKEv2 consent request uses request code 0.
        ShadowActivity.IntentForResult screen = shadowOf(side.activity).peekNextStartedActivityForResult();
        assertEquals(0, screen.requestCode);
        side.answerVpnConsent(true);
        assertEquals("success true", granted.text);
        // The handler removed itself: a later activity result does not answer again.
        shadowOf(side.activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("success true", granted.text);
        // With consent already granted, the service channel's requestPermission answers true at
        // once.
        assertEquals("success true", side.call("vpn/service", "requestPermission", null).text);

        // Denial makes prepare return an intent, so the next request opens a consent screen
        // instead of answering.
        side.answerVpnConsent(false);
        DartSide.Reply denied = new DartSide.Reply();
        side.dart.invokeMethod("vpn/service", "requestPermission", null, denied);
        // This second answer cancels the screen that requestPermission opened, which gives false.
        side.answerVpnConsent(false);
        assertEquals("success false", denied.text);

        // Prepare still returns an intent here, so initialize starts a consent screen under
        // request code 1001 yet answers true.
        assertEquals("success true", side.call("vpn/main", "initialize", null).text);
        assertEquals(1001, shadowOf(side.activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void serviceChannel() {
        // startVpnService and stopVpnService answer fixed success maps, and afterwards
        // getVpnStatus shows its idle values.
        assertEquals("success {\"success\":true,\"message\":\"VPN service started successfully\"}",
                side.call("vpn/service", "startVpnService", args("serverAddress", "localhost")).text);
        assertEquals("success {\"success\":true,\"message\":\"VPN service stopped successfully\"}",
                side.call("vpn/service", "stopVpnService", null).text);
        assertEquals("success {\"active\":false,\"protocol\":\"none\",\"server\":\"none\",\"connectionTime\":0}",
                side.call("vpn/service", "getVpnStatus", null).text);
        assertEquals("notImplemented", side.call("vpn/service", "unknown", null).text);
    }

    @Test
    public void mainChannelIkev2SystemAndV2Ray() {
        // Listening first means each status event that the connects and disconnects below send is
        // recorded.
        side.listen("vpn/status");
        side.answerVpnConsent(true);
        DartSide.Reply ikev2 = side.call("vpn/main", "connectIKEv2", args("name", "ike", "server", "localhost", "username", "u"));
        assertTrue(ikev2.text, ikev2.text.contains("\"message\":\"IKEv2 connection initiated\""));
        assertEquals("IKEv2", side.activity.connectionDetails.get("protocol"));
        // Port 500 is filled in though the arguments gave none.
        assertEquals(500, side.activity.connectionDetails.get("port"));
        assertEquals("INVALID_SERVER", side.call("vpn/main", "connectIKEv2", args("server", "nowhere.invalid")).code);
        assertTrue(side.call("vpn/main", "getIKEv2Stats", null).text.contains("\"protocol\":\"none\""));
        assertTrue(side.call("vpn/main", "disconnectIKEv2", null).text.startsWith("success"));
        assertNull(side.activity.connectionDetails);

        assertTrue(side.call("vpn/main", "connectSystem", args("name", "sys", "server", "localhost")).text.startsWith("success"));
        assertEquals("system", status("protocol"));
        assertEquals("INVALID_SERVER", side.call("vpn/main", "connectSystem", args("server", "nowhere.invalid")).code);
        assertTrue(side.call("vpn/main", "disconnectSystem", null).text.startsWith("success"));
        assertEquals(false, status("active"));

        assertTrue(side.call("vpn/main", "connectV2Ray", args("name", "v2", "server", "localhost", "uuid", "id")).text.startsWith("success"));
        // Three seconds back; V2Ray stats give duration in whole seconds, so 3000 ms and a little
        // more read as 3L.
        side.activity.connectStartTime -= 3000;
        Map<?, ?> stats = (Map<?, ?>) side.call("vpn/main", "getV2RayStats", null).value;
        assertEquals("v2ray", stats.get("protocol"));
        assertEquals(3L, stats.get("duration"));
        // Port 443 and network tcp are filled in because the arguments gave neither.
        assertEquals(443, side.activity.connectionDetails.get("port"));
        assertEquals("tcp", side.activity.connectionDetails.get("network"));
        assertTrue(side.call("vpn/main", "disconnectV2Ray", null).text.startsWith("success"));
        // The whole list is compared, so an event added or dropped on any of the IKEv2, system or
        // V2Ray paths changes it.
        assertEquals("[vpn/status disconnected, vpn/status connected, vpn/status disconnected, vpn/status connected, vpn/status disconnected]",
                side.events.toString());

        // With consent denied, both the IKEv2 and the system connect stop on permission.
        side.answerVpnConsent(false);
        assertEquals("VPN_PERMISSION_REQUIRED", side.call("vpn/main", "connectIKEv2", args("server", "localhost")).code);
        assertEquals("VPN_PERMISSION_REQUIRED", side.call("vpn/main", "connectSystem", args("server", "localhost")).code);
    }

    @Test
    public void protocolSupport() {
        assertEquals("success {\"supported\":true}", side.call("vpn/main", "isVpnSupported", null).text);
        // OpenVPN is supported, while pptp and a call with no protocol argument both answer false.
        assertEquals("success {\"supported\":true}", side.call("vpn/main", "isProtocolSupported", args("protocol", "OpenVPN")).text);
        assertEquals("success {\"supported\":false}", side.call("vpn/main", "isProtocolSupported", args("protocol", "pptp")).text);
        assertEquals("success {\"supported\":false}", side.call("vpn/main", "isProtocolSupported", null).text);
    }
}
