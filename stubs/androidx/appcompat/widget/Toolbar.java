// Stand-in for androidx.appcompat's Toolbar (not served): only the members this project calls.
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.h_2;

public class Toolbar {
    // Presents the item whose action view is expanded.
    public f_2 M;
    // Its overflow menu is showing.
    public boolean a;

    // Shows the overflow menu.
    public void n() {
        a = true;
    }

    public static class f_2 {
        public h_2 c;
    }
}
