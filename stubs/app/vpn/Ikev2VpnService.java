// Stand-in for the app's IKEv2 VPN service and the IKEv2 (charon) engine behind it, which aren't here: it
// receives the connect and disconnect intents that the IKEv2 jobs send and stops itself on disconnect; no
// tunnel is opened.
package app.vpn;

import android.content.Intent;
import android.net.VpnService;

public final class Ikev2VpnService extends VpnService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"connect".equals(intent.getStringExtra("action"))) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
