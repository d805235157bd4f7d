// Stand-in for an appcompat runnable target under a shrunk name (not served): only the member this project calls.
package n;

public interface c0_2 {
    void a();
}
