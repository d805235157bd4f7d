// Stand-in for androidx.activity's fully-drawn reporter (not served): only the members this project calls.
package androidx.activity;

import android.app.Activity;

public class j_2 {
    private final Activity activity;

    public j_2(Activity activity) {
        this.activity = activity;
    }

    // Reports the activity fully drawn.
    public static void a(j_2 reporter) {
        reporter.activity.reportFullyDrawn();
    }
}
