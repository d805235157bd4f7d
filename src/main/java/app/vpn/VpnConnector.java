package app.vpn;

import com.reactopenconnect.core.i_2;
import com.segas.megavpn.MainActivity;

/**
 * The Cisco connector the activity holds while a Cisco connect runs. Building it readies the OpenConnect
 * profile manager for the activity, so a failure there is a setup failure.
 */
public final class VpnConnector {
    public final MainActivity activity;

    public VpnConnector(MainActivity activity) {
        this.activity = activity;
        i_2.d(activity);
    }
}
