/*
 * Receives the reachability verdict as a Kotlin one-argument function and turns it into a log line
 * under the activity's tag, naming the server and port it was built with.
 */
package app.vpn;

import android.util.Log;

import com.segas.megavpn.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The callback ServerReachabilityCheck reports to before an advanced OpenVPN connect; it logs whether the
 * server's port answered.
 */
public final class ReachabilityResultHandler implements Function1<Boolean, Unit> {
    public final MainActivity activity;
    public final String server;
    public final int port;

    public ReachabilityResultHandler(MainActivity activity, String server, int port) {
        this.activity = activity;
        this.server = server;
        this.port = port;
    }

    @Override
    public final Unit invoke(Boolean reachable) {
        // True logs at info level and false at warning level, both in server:port form.
        if (reachable) {
            Log.i(activity.logTag, "✅ OpenVPN server reachable: " + server + ":" + port);
        } else {
            Log.w(activity.logTag, "⚠️ OpenVPN server not reachable: " + server + ":" + port);
        }
        // Function1 must return a value; Unit.INSTANCE is Kotlin's no-result value.
        return Unit.INSTANCE;
    }
}
