package app.vpn;

import com.segas.megavpn.MainActivity;

/**
 * The Cisco connector the activity holds from a Cisco connect until the Cisco disconnect.
 */
public final class VpnConnector {
    public final MainActivity activity;

    public VpnConnector(MainActivity activity) {
        this.activity = activity;
    }
}
