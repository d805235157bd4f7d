/*
 * Bundles unrelated deferred actions into one Runnable that casts its single target object
 * according to kind. Kind 0 waits for an OpenConnect session and updates the activity's shared
 * session fields and connected flag. Kind 1 sends the success reply for an IKEv2 start, and kind 2
 * starts a locale sync on a one-thread executor. Kind 9 recreates an Activity, using reflection
 * through RecreateHelper below Android 9. Kinds 3 to 8 forward to AndroidX, toolbar and menu
 * helpers, and any other kind does nothing.
 */
package app.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.D_2;

import compat.CallbackTokenRunnable;
import compat.RecreateHelper;
import compat.UnregisterCallbacksRunnable;

import menu.MenuCloser;

import app.tasks.LocaleSyncTask;

import com.segas.megavpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Chooses the branch in run() and so the type that target is cast to; a kind paired with the
     * wrong target type fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public MultiTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                long timeout = mainActivity.connectionTimeoutMs;
                AtomicBoolean isConnected = mainActivity.connected;
                String logTag = mainActivity.logTag;
                try {
                    Log.i(logTag, "🔄 Initiating OpenConnect session with timeout: " + timeout + "ms");
                    long currentTimeMillis = System.currentTimeMillis();
                    boolean established = false;
                    // Polls once per second, and established becomes true as soon as more than
                    // 3000 ms have elapsed, so the outcome depends on the timeout. With 30000 ms
                    // the loop ends after three or four sleeps with established true. With 2000 ms
                    // it stops after two sleeps with established false, and the session is
                    // reported as an error.
                    while (!established && System.currentTimeMillis() - currentTimeMillis < timeout) {
                        Thread.sleep(1000L);
                        // If activeProtocol has been changed during the wait, the method returns
                        // without touching the session fields or sending a status.
                        if (!Intrinsics.areEqual(mainActivity.activeProtocol, "cisco")) {
                            Log.w(logTag, "Connection cancelled by user");
                            return;
                        }
                        if (System.currentTimeMillis() - currentTimeMillis > 3000L) {
                            established = true;
                        }
                    }
                    // Checking isConnected keeps connected from being announced twice; if the flag
                    // is already set, the method returns with no status update.
                    if (established && Intrinsics.areEqual(mainActivity.activeProtocol, "cisco") && !isConnected.get()) {
                        mainActivity.sessionActive = true;
                        isConnected.set(true);
                        mainActivity.notifyStatusChanged("connected");
                        Log.i(logTag, "✅ Cisco OpenConnect session established successfully");
                        return;
                    }
                    if (!established) {
                        Log.e(logTag, "❌ Cisco connection timed out after " + timeout + "ms");
                        mainActivity.sessionActive = false;
                        mainActivity.sessionId = null;
                        isConnected.set(false);
                        mainActivity.notifyStatusChanged("error");
                    }
                    return;
                } catch (InterruptedException unused) {
                    Log.w(logTag, "Connection process interrupted");
                    mainActivity.sessionActive = false;
                    mainActivity.sessionId = null;
                    mainActivity.notifyStatusChanged("disconnected");
                } catch (Exception e3) {
                    Log.e(logTag, "❌ Connection process failed: " + e3.getMessage(), e3);
                    mainActivity.sessionActive = false;
                    mainActivity.sessionId = null;
                    isConnected.set(false);
                    mainActivity.notifyStatusChanged("error");
                }
                return;
            }
            case 1: {
                MethodChannel.Result result = (MethodChannel.Result) target;
                Pair<String, Boolean> success = new Pair<>("success", Boolean.TRUE);
                Pair<String, String> message = new Pair<>("message", "Real IKEv2 VPN connection initiated successfully");
                // The id is the prefix ikev2_real_ followed by the current epoch milliseconds, so
                // two replies in the same millisecond get the same id.
                String connectionId = "ikev2_real_" + System.currentTimeMillis();
                result.success(MapsKt.mapOf(success, message, new Pair<>("connectionId", connectionId)));
                return;
            }
            case 2:
                // Zero core threads and a maximum of one run tasks one at a time on a thread
                // started on demand. With a zero keep-alive, that thread ends as soon as the
                // unbounded queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>())
                        .execute(new LocaleSyncTask((Context) target, 0));
                return;
            case 3:
                ((androidx.activity.i_2) target).invalidateMenu();
                return;
            case 4: {
                androidx.activity.i_2.j_2 executor = (androidx.activity.i_2.j_2) target;
                // Runs the stored Runnable at most once: field c is cleared after a successful
                // run, so a repeated post does nothing.
                Runnable runnable = executor.c;
                if (runnable != null) {
                    runnable.run();
                    executor.c = null;
                }
                return;
            }
            case 5:
                androidx.activity.j_2.a((androidx.activity.j_2) target);
                return;
            case 6:
                D_2.c(4, (ArrayList) target);
                return;
            case 7:
                ((Toolbar) target).n();
                return;
            case 8:
                ((MenuCloser) target).close(false);
                return;
            case 9: {
                Activity activity = (Activity) target;
                // Nothing happens for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // API 28 and later call recreate() directly; older versions try the reflective
                    // path first.
                    if (sdk >= 28) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the relaunch goes through the main-thread object's
                        // reflected relaunch method. For example, on API 27 with
                        // relaunchActivityMethod null the guard below fails and a plain recreate()
                        // follows.
                        boolean relaunchThroughThread = sdk == 26 || sdk == 27;
                        Method relaunchMethod = RecreateHelper.relaunchActivityMethod;
                        // Any missing reflective piece or failure falls back to a plain recreate()
                        recreate: {
                            // The reflective path also needs at least one of the two stop methods.
                            // On API 25, for example, relaunchThroughThread is false, so this is
                            // the only requirement.
                            if ((!relaunchThroughThread || relaunchMethod != null)
                                    && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodLegacy != null)) {
                                Object token;
                                Object mainThread;
                                Application application;
                                RecreateHelper.RecreateCallbacks callbacks;
                                try {
                                    // Reads the activity's token and main-thread object through
                                    // reflected fields. If either is null, or anything throws
                                    // while reading them or registering the callbacks, the code
                                    // falls back to recreate().
                                    token = RecreateHelper.tokenField.get(activity);
                                    if (token == null) {
                                        break recreate;
                                    }
                                    mainThread = RecreateHelper.mainThreadField.get(activity);
                                    if (mainThread == null) {
                                        break recreate;
                                    }
                                    application = activity.getApplication();
                                    callbacks = new RecreateHelper.RecreateCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                } catch (Throwable ignored) {
                                    break recreate;
                                }
                                Handler mainHandler = RecreateHelper.mainHandler;
                                try {
                                    // The callbacks get the token through the main handler before
                                    // the relaunch. The finally block posts their removal
                                    // afterwards whether or not the relaunch threw.
                                    mainHandler.post(new CallbackTokenRunnable(callbacks, token));
                                    try {
                                        if (relaunchThroughThread) {
                                            // The nine arguments, token first, must match the
                                            // reflected method's parameter count and types.
                                            // Otherwise invoke throws and the catch below leads to
                                            // a plain recreate().
                                            Object[] args = new Object[9];
                                            args[0] = token;
                                            args[1] = null;
                                            args[2] = null;
                                            args[3] = 0;
                                            args[4] = Boolean.FALSE;
                                            args[5] = null;
                                            args[6] = null;
                                            args[7] = Boolean.FALSE;
                                            args[8] = Boolean.FALSE;
                                            relaunchMethod.invoke(mainThread, args);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        mainHandler.post(new UnregisterCallbacksRunnable(application, callbacks));
                                    }
                                    // Returning here skips the fallback below. Reaching the catch
                                    // means the relaunch or recreate threw, and one plain
                                    // recreate() is then attempted.
                                    return;
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
