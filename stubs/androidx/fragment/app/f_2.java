// Stand-in for androidx.fragment's Fragment (not served): only the members this project calls.
package androidx.fragment.app;

import android.app.SharedElementCallback;

public class f_2 {
    // Told about the shared elements of a transition this fragment takes part in.
    public SharedElementCallback b;
    // Its enter transition is postponed.
    public boolean c;

    // Starts the postponed enter transition.
    public static void a(f_2 fragment) {
        fragment.c = false;
    }
}
