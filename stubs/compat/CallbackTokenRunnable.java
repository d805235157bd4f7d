// Stand-in for androidx.core's ActivityRecreator token runnable (not served): only the members this project calls.
package compat;

// Hands the recreated activity's token to its callbacks.
public final class CallbackTokenRunnable implements Runnable {
    private final RecreateHelper.RecreateCallbacks callbacks;
    private final Object token;

    public CallbackTokenRunnable(RecreateHelper.RecreateCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.token = token;
    }
}
