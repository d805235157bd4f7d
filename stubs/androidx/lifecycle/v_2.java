// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (not served): only the members this project calls.
package androidx.lifecycle;

public class v_2 {
    // Started and resumed activity counts.
    public int b;
    public int c;
    // ON_PAUSE and ON_STOP have been sent.
    public boolean d;
    public boolean e;
    public final o_2 g = new o_2();
}
