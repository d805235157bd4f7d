package callbacks;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers on the UI thread that the IKEv2 service could not be started because no service matched the
 * intent. Kind 1 is the only kind posted.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;

    public ResultRunnable(MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.error("CONNECTION_FAILED", "Failed to start IKEv2 VPN service", null);
    }
}
