// Stand-in for androidx.profileinstaller's profile writer (not served): only the members this project calls.
package androidx.profileinstaller;

public class b_2 {
    // Where the install's results go.
    public final c_2.c_3 b;

    public b_2(c_2.c_3 diagnostics) {
        this.b = diagnostics;
    }
}
