/*
 * Runs one of two deferred callbacks on whatever thread executes it, chosen by kind: kind 0 fails
 * a Flutter method call with INVALID_SERVER for a server name that did not resolve, and any other
 * kind passes a View and a Rect to J_2.g.
 */
package app.vpn;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.J_2;

import io.flutter.plugin.common.MethodChannel;

import java.net.UnknownHostException;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public CallbackRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MethodChannel.Result result = (MethodChannel.Result) this.first;
                String server = (String) this.second;
                UnknownHostException unknownHostException = (UnknownHostException) this.third;
                // The exception's message becomes the error details, so the caller gets the
                // resolver's text next to the fixed message that names the server.
                result.error("INVALID_SERVER", "Invalid server address: ".concat(server), unknownHostException.getMessage());
                return;
            }
            default: {
                Rect rect = (Rect) this.third;
                J_2.g((View) this.second, rect);
                return;
            }
        }
    }
}
