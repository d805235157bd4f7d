/*
 * Sends a CONNECTION_FAILED error to a Flutter result, with the exception's message as the details
 * and a summary naming OpenVPN for kind 0 or Cisco VPN for any other kind; VpnConnectTask posts it
 * with kind 0 when its OpenVPN start throws.
 */
package app.vpn;

import io.flutter.plugin.common.MethodChannel;

public final class VpnConnectErrorNotifier implements Runnable {
    // 0 reports an OpenVPN failure, any other value a Cisco VPN failure.
    public final int kind;
    public final MethodChannel.Result result;
    public final Exception error;

    public VpnConnectErrorNotifier(MethodChannel.Result result, Exception exc, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = exc;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Exception exc = this.error;
        MethodChannel.Result result = this.result;
        switch (kind) {
            case 0:
                // The details are null when the exception carries no message.
                result.error("CONNECTION_FAILED", "Failed to connect to OpenVPN via native API", exc.getMessage());
                return;
            default:
                result.error("CONNECTION_FAILED", "Failed to connect to Cisco VPN via native API", exc.getMessage());
                return;
        }
    }
}
