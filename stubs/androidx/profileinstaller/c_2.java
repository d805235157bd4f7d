// Stand-in for androidx.profileinstaller's ProfileInstaller (not served): only the members this project calls.
package androidx.profileinstaller;

import android.content.Context;
import android.util.Log;

import app.tasks.InstallerResultTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class c_2 {
    // The default diagnostics: logs each result.
    public static final c_3 a = (code, data) -> Log.d("ProfileInstaller", "result " + code + ": " + data);

    public interface c_3 {
        void a(int code, Object data);
    }

    // Looks for the app's baseline profile and reports the result on the executor: 1 when it is
    // there, 6 (not found) with the error otherwise. ART is not asked to compile anything here.
    public static void b(Context context, Executor executor, c_3 diagnostics, boolean force) {
        b_2 installer = new b_2(diagnostics);
        try (InputStream profile = context.getAssets().open("dexopt/baseline.prof")) {
            executor.execute(new InstallerResultTask(installer, 1, null));
        } catch (IOException e) {
            executor.execute(new InstallerResultTask(installer, 6, e));
        }
    }
}
