// Stand-in for androidx.emoji2's background-load callback (not served): only the members this project calls.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

// Passes the result on, then shuts the load's executor down.
public class e_2 extends d_2.h_2 {
    private final d_2.h_2 callback;
    private final ThreadPoolExecutor executor;

    public e_2(d_2.h_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void a(Throwable error) {
        try {
            callback.a(error);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void b(h_2 metadata) {
        try {
            callback.b(metadata);
        } finally {
            executor.shutdown();
        }
    }
}
