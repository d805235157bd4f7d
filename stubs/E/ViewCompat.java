// Stand-in for androidx.core's ViewCompat (not served): only the members this project calls.
package E;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    // Offers the content to the view; returns what it left, null when it took everything.
    // Below API 31 no view takes content here, so all of it is left.
    public static ContentInfoCompat i(View view, ContentInfoCompat content) {
        if (Build.VERSION.SDK_INT < 31) {
            return content;
        }
        ContentInfo remaining = view.performReceiveContent(content.a);
        return remaining == null ? null : new ContentInfoCompat(remaining, remaining.getClip(), remaining.getSource());
    }
}
