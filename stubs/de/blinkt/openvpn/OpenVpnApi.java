// Stand-in for the OpenVPN engine's start/stop API (a device-level VPN engine, not served): it checks what
// the engine would refuse (no VPN consent, no remote line in the config) and keeps the started profile's
// remote; no tunnel is opened.
package de.blinkt.openvpn;

import android.content.Context;
import android.net.VpnService;

public final class OpenVpnApi {
    /** "host port" of the running profile, null while stopped. */
    public static volatile String activeRemote;

    private OpenVpnApi() {
    }

    public static void startVpn(Context context, String config) {
        if (VpnService.prepare(context) != null) {
            throw new IllegalStateException("VPN permission not granted");
        }
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                activeRemote = words[1] + (words.length > 2 ? " " + words[2] : "");
                return;
            }
        }
        throw new IllegalArgumentException("No remote in OpenVPN config");
    }

    public static void stopVpn(Context context) {
        activeRemote = null;
    }
}
