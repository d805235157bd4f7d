// Stand-in for androidx.core's ActivityRecreator (not served): only the members this project calls.
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Matches the main thread's methods by name and parameter count only; androidx.core looks each up
 * by exact parameter types.
 */
public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = field("mToken");
    public static final Field mainThreadField = field("mMainThread");
    // The main thread's methods, found by name and parameter count; null where this release has none.
    public static final Method stopMethod = method("performStopActivity", 3);
    public static final Method stopMethodLegacy = method("performStopActivity", 2);
    public static final Method relaunchActivityMethod = method("requestRelaunchActivity", 9);

    private RecreateHelper() {
    }

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, int parameterCount) {
        try {
            for (Method method : Class.forName("android.app.ActivityThread").getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    // Watches the activity being recreated; forgets it once it is destroyed.
    public static final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
        public Activity activity;
        public Object token;

        public RecreateCallbacks(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                activity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
        }

        /**
         * Empty here; androidx.core marks the watched activity started.
         */
        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        /**
         * Empty here; androidx.core queues the stop of a destroyed, never-started activity.
         */
        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }
    }
}
