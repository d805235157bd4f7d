/*
 * Tests whether a TCP connection to the server and port opens within five seconds and passes true
 * or false to the callback; the socket is closed right after it connects, so no data is exchanged.
 */
package app.vpn;

import android.util.Log;

import com.segas.megavpn.MainActivity;

import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServerReachabilityCheck implements Runnable {
    public final MainActivity activity;
    public final Function1<Boolean, Unit> callback;
    public final String server;
    public final int port;

    public ServerReachabilityCheck(String str, int port, ReachabilityResultHandler reachabilityCallback, MainActivity mainActivity) {
        this.server = str;
        this.port = port;
        this.callback = reachabilityCallback;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        try (Socket socket = new Socket()) {
            // The timeout is in milliseconds; an unresolvable host, a refused connection and a
            // timeout all reach the catch, which reports false.
            socket.connect(new InetSocketAddress(this.server, this.port), 5000);
            socket.close();
            this.callback.invoke(Boolean.TRUE);
        } catch (Exception e4) {
            Log.w(this.activity.logTag, "⚠️ Server connectivity test failed: " + e4.getMessage());
            this.callback.invoke(Boolean.FALSE);
        }
    }
}
