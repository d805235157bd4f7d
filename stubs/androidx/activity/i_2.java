// Stand-in for androidx.activity's ComponentActivity (not served): only the members this project calls.
package androidx.activity;

import android.app.Activity;

public class i_2 extends Activity {

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    // Holds the task to run once the activity has drawn.
    public static class j_2 {
        public Runnable c;
    }
}
