// Stand-in for androidx.fragment's FragmentTransition (not served): only the members this project calls.
package androidx.fragment.app;

import android.app.SharedElementCallback;
import android.util.ArrayMap;
import android.view.View;

import java.util.ArrayList;

public class D_2 {

    // Tells the incoming fragment's callback (the outgoing one's on a pop) that its shared
    // elements are in place.
    public static void a(f_2 inFragment, f_2 outFragment, boolean isPop, ArrayMap<String, View> sharedElements) {
        SharedElementCallback callback = isPop ? outFragment.b : inFragment.b;
        if (callback != null) {
            callback.onSharedElementEnd(new ArrayList<>(sharedElements.keySet()), new ArrayList<>(sharedElements.values()), null);
        }
    }

    public static void c(int visibility, ArrayList<View> views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
