// Stand-in for androidx.fragment's FragmentTransitionImpl (not served): only the members this project calls.
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public class J_2 {

    // Puts the view's bounds on screen into rect.
    public static void g(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
