/*
 * Checks that each method channel listed answers a plain call with success and that each event
 * channel accepts a listener, which shows all of them are registered on the activity's Flutter
 * engine.
 */
package com.segas.megavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    @Test
    public void everyChannelIsRegisteredOnTheEngine() {
        DartSide side = new DartSide();
        String[][] calls = {{"vpn/ikev2", "isIKEv2Supported"}, {"vpn/wireguard", "getStats"}, {"vpn/service", "getVpnStatus"},
                {"vpn/main", "isVpnSupported"}, {"vpn/cisco", "checkAvailability"}, {"vpn/apps", "getInstalledApps"},
                {"network/check", "check"}};
        for (String[] call : calls) {
            assertTrue(call[0], side.call(call[0], call[1], null).text.startsWith("success "));
        }
        for (String channel : new String[] {"vpn/status", "network/status", "vpn/state"}) {
            // A listen that the stream handler accepts answers success with a null value.
            assertEquals(channel, "success null", side.listen(channel).text);
        }
    }
}
