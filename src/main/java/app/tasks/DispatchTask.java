package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.N_2;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.fonts.FontResources;
import app.vpn.MultiTaskRunnable;

import java.util.Random;

/**
 * A multi-purpose {@link Runnable} whose work depends on its {@code kind} field.
 *
 * <dl>
 *   <dt>{@code 0}</dt>
 *   <dd>Posts a {@link MultiTaskRunnable} for the {@code Context} in {@code argument} on the main looper,
 *       after a delay of 5000 to 5999 ms.</dd>
 *
 *   <dt>{@code 1}</dt>
 *   <dd>Hands the operation in {@code argument} to the fragment controller in {@code target}.</dd>
 *
 *   <dt>{@code 2}</dt>
 *   <dd>Hands the effect in {@code argument} to the operation in {@code target}.</dd>
 *
 *   <dt>{@code 3}</dt>
 *   <dd>Removes the operation in {@code argument} from both operation lists of the controller in {@code target}.</dd>
 *
 *   <dt>Other</dt>
 *   <dd>Hands the {@link Typeface} in {@code argument} to the font callback in {@code target}.</dd>
 * </dl>
 *
 * <p>If {@code target} or {@code argument} does not have the type a kind expects,
 * a {@link ClassCastException} is thrown at runtime.</p>
 */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(final Object target, final int kind, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }


    @Override
    public final void run() {
        switch(kind) {
            case 0:
                {
                    Handler handler;
                    // From API 28 the handler comes from the profile installer helper. Older
                    // versions get a plain Handler on the main looper.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = ProfileInstallerInitializer.b_2.a(Looper.getMainLooper());
                    } else {
                        handler = new Handler(Looper.getMainLooper());
                    }

                    Random random = new Random();
                    // Math.max(1000, 1) is always 1000, so the jitter is 0 to 999. For example, a
                    // jitter of 250 posts after 5250 ms.
                    int jitter = random.nextInt(Math.max(1000, 1));
                    handler.postDelayed(new MultiTaskRunnable(2, (Context) argument), 5000L + (long) jitter);
                    return;
                }
            case 1:
                {
                    // The target must be a d_2, not just any N_2. Otherwise this cast throws.
                    N_2 controller = (androidx.fragment.app.d_2) target;
                    N_2.c_2 operation = (N_2.c_2) argument;
                    controller.a(operation);
                    return;
                }
            case 2:
                {
                    N_2.c_2 operation = (N_2.c_2) target;
                    androidx.fragment.app.d_2.g_2 effect = (androidx.fragment.app.d_2.g_2) argument;
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        operation.toString();
                    }

                    operation.c(effect);
                    return;
                }
            case 3:
                {
                    N_2 controller = (N_2) target;
                    N_2.b_2 operation = (N_2.b_2) argument;
                    // The operation is removed from both b and c, so it is left in neither.
                    controller.b.remove(operation);
                    controller.c.remove(operation);
                    return;
                }
            default:
                ((FontResources.FontCallback) target).onTypefaceReady((Typeface) argument);
                return;
        }
    }
}
