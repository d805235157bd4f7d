// Stand-in for Flutter's PlatformViewsController (the engine; not served): only the members this project calls.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PlatformViewsController {
    // The platform views on screen.
    public final ArrayList<View> a = new ArrayList<>();

    // Disposes of all platform views: each leaves its parent.
    public static void c(PlatformViewsController controller) {
        for (View view : controller.a) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        controller.a.clear();
    }
}
