package callbacks;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers on the UI thread that starting the IKEv2 service threw, with the exception message as details.
 * Kind 1 is the only kind posted.
 */
public final class ResultErrorRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Exception error;

    public ResultErrorRunnable(MethodChannel.Result result, int kind, Exception error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        this.result.error("CONNECTION_FAILED", "Failed to start IKEv2 VPN service: " + this.error.getMessage(), this.error.getMessage());
    }
}
