/*
 * Holds four deferred actions chosen by kind, each reading up to three untyped arguments. Kind 0
 * fails a MethodChannel call with NETWORK_ERROR for a server whose lookup failed, and kind 1 loads
 * EmojiCompat metadata on a given executor. Kind 2 ends a view transition and then calls back
 * through animationInfo. Any other kind passes the c fields of two N_2.c_2 objects, plus fields o
 * and n of a third object, to D_2.a.
 */
package app.vpn;

import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.fragment.app.D_2;
import androidx.fragment.app.N_2;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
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
                Throwable error = (Exception) this.third;
                // The cause's message becomes the error details, and the server name goes into the
                // message text.
                result.error("NETWORK_ERROR", "Failed to resolve server address: ".concat(server), error.getMessage());
                return;
            }
            case 1: {
                EmojiCompatInitializer.c_2 loader = (EmojiCompatInitializer.c_2) this.first;
                androidx.emoji2.text.d_2.h_2 loaderCallback = (androidx.emoji2.text.d_2.h_2) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    androidx.emoji2.text.d_2.c_2 config = androidx.emoji2.text.a_2.a(loader.a);
                    // A null config is turned into an exception, so it takes the same failure path
                    // as a loader that throws.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.g_2.b_2 metadataLoader = (androidx.emoji2.text.g_2.b_2) config.a;
                    // The executor is assigned while holding the metadata loader's lock object d,
                    // so code synchronizing on that lock sees the assignment.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    config.a.a(new androidx.emoji2.text.e_2(loaderCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    // On any failure the callback receives the throwable and the executor is shut
                    // down on this path.
                    loaderCallback.a(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 2: {
                ViewGroup viewGroup = (ViewGroup) this.first;
                androidx.fragment.app.d_2.a_2 animationInfo = (androidx.fragment.app.d_2.a_2) this.third;
                // The view's transition in the group is ended before animationInfo.c.a is called
                // back.
                viewGroup.endViewTransition((View) this.second);
                animationInfo.c.a.c(animationInfo);
                return;
            }
            default: {
                androidx.fragment.app.d_2.g_2 transitionInfo = (androidx.fragment.app.d_2.g_2) this.third;
                D_2.a(((N_2.c_2) this.first).c, ((N_2.c_2) this.second).c, transitionInfo.o, transitionInfo.n);
                return;
            }
        }
    }
}
