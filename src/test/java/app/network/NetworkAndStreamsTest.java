/*
 * Drives the activity's channels through a DartSide harness under Robolectric and checks replies
 * and stream events in their text form. The tests cover network check answers for a simulated
 * transport and after loss, the network stream's callback registration and removal, the installed
 * apps list, and how long the vpn/status and vpn/state sinks live.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import app.plugin.SuccessSinkNotifier;

import com.segas.megavpn.DartSide;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The network check and stream, installed apps, and the status and state streams. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndStreamsTest {
    private final DartSide side = new DartSide();

    @Test
    public void networkCheckAnswersTheActiveTransports() {
        side.networkAvailable("ethernet");
        // Replies render as kind plus value, such as success ["ethernet"]; an unknown method name
        // and a null one both answer notImplemented.
        assertEquals("success [\"ethernet\"]", side.call("network/check", "check", null).text);
        side.networkLost();
        assertEquals("success [\"none\"]", side.call("network/check", "check", null).text);
        assertEquals("notImplemented", side.call("network/check", "status", null).text);
        assertEquals("notImplemented", side.call("network/check", null, null).text);
    }

    @Test
    public void networkStreamFollowsTheDefaultNetwork() {
        ShadowConnectivityManager connectivity = shadowOf(side.activity.getSystemService(ConnectivityManager.class));
        side.listen("network/status");
        // Listening registers exactly one callback with the connectivity service; the events are
        // then cleared so that only changes after the listen are compared.
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        side.events.clear();
        side.networkAvailable("wifi");
        side.networkLost();
        assertEquals("[network/status [\"wifi\"], network/status [\"none\"]]", side.events.toString());

        // Cancelling must unregister the callback, and a second cancel on the same stream still
        // answers success null instead of failing.
        side.dart.cancel("network/status", new DartSide.Reply());
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
        DartSide.Reply second = new DartSide.Reply();
        side.dart.cancel("network/status", second);
        assertEquals("success null", second.text);
    }

    @Test
    public void installedAppsListsEachPackage() {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.system";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // One extra system package sits beside the test app's own, hence two entries; isSystemApp
        // must be true only for the added package.
        shadowOf(side.activity.getPackageManager()).installPackage(other);

        List<?> apps = (List<?>) side.call("vpn/apps", "getInstalledApps", null).value;
        assertEquals(2, apps.size());
        for (Object app : apps) {
            Map<?, ?> info = (Map<?, ?>) app;
            assertEquals(info.get("packageName").equals(other.packageName), info.get("isSystemApp"));
            assertEquals("", info.get("iconPath"));
            assertTrue(info.get("appName") instanceof String);
        }
        assertEquals("notImplemented", side.call("vpn/apps", "connect", null).text);
    }

    @Test
    public void statusStreamSendsEachChangeOnceListened() {
        // Any event from this first call comes before the listen and is lost; the later
        // connectSystem call with no arguments adds none, so only "disconnected" is recorded.
        side.call("vpn/wireguard", "connect", null);
        side.listen("vpn/status");
        side.call("vpn/wireguard", "disconnect", null);
        side.call("vpn/main", "connectSystem", null);
        assertEquals("[vpn/status disconnected]", side.events.toString());
    }

    @Test
    public void stateStreamCarriesTheSinkWhileListened() {
        side.listen("vpn/state");
        // The first run sends 4 through the static sink; after the cancel the sink is cleared, so
        // the second run adds nothing.
        new SuccessSinkNotifier().run();
        side.dart.cancel("vpn/state", new DartSide.Reply());
        new SuccessSinkNotifier().run();
        assertEquals("[vpn/state 4]", side.events.toString());
    }
}
