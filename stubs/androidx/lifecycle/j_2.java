// Stand-in for androidx.lifecycle's Lifecycle (not served): only the members this project calls.
package androidx.lifecycle;

public abstract class j_2 {

    public enum a_2 {
        ON_PAUSE,
        ON_STOP
    }
}
