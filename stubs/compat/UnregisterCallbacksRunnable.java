// Stand-in for androidx.core's ActivityRecreator clean-up runnable (not served): only the members this project calls.
package compat;

import android.app.Application;

public final class UnregisterCallbacksRunnable implements Runnable {
    private final Application application;
    private final Application.ActivityLifecycleCallbacks callbacks;

    public UnregisterCallbacksRunnable(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
