// Stand-in for androidx.fragment's DefaultSpecialEffectsController (not served): only the members this project calls.
package androidx.fragment.app;

import android.util.ArrayMap;
import android.view.View;

public class d_2 extends N_2 {

    // A transition effect: its operation, whether it is a pop, and the shared views by name.
    public static class g_2 {
        public N_2.c_2 a;
        public boolean o;
        public ArrayMap<String, View> n;
    }

    // An animation run as part of an effect.
    public static class a_2 {
        public final g_2 c;

        public a_2(g_2 effect) {
            this.c = effect;
        }
    }
}
