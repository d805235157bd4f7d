// Stand-in for androidx.appcompat's menu item (not served): only the members this project calls.
package androidx.appcompat.view.menu;

public class h_2 {
    // Its action view is expanded.
    public boolean a;

    // Collapses the action view; false when it was not expanded.
    public boolean collapseActionView() {
        boolean wasExpanded = a;
        a = false;
        return wasExpanded;
    }
}
