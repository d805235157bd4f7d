// Stand-in for androidx.fragment's SpecialEffectsController (not served): only the members this project calls.
package androidx.fragment.app;

import java.util.ArrayList;

public abstract class N_2 {
    // Operations waiting to run, and those running.
    public final ArrayList<c_2> b = new ArrayList<>();
    public final ArrayList<c_2> c = new ArrayList<>();

    // Queues the operation.
    public void a(c_2 operation) {
        b.add(operation);
    }

    // An operation on a fragment, with the effects handed to it.
    public static class c_2 {
        public final f_2 c;
        public final ArrayList<Object> d = new ArrayList<>();

        public c_2(f_2 fragment) {
            this.c = fragment;
        }

        public void c(Object effect) {
            d.add(effect);
        }
    }

    // An operation that moves the fragment's state.
    public static class b_2 extends c_2 {
        public b_2(f_2 fragment) {
            super(fragment);
        }
    }
}
