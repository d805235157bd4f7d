// Stand-in for androidx.lifecycle's LifecycleRegistry (not served): only the members this project calls.
package androidx.lifecycle;

import java.util.ArrayList;

public class o_2 {
    // The events handled, in order.
    public final ArrayList<j_2.a_2> a = new ArrayList<>();

    public void f(j_2.a_2 event) {
        a.add(event);
    }
}
