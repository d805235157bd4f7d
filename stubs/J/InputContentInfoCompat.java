// Stand-in for androidx.core's InputContentInfoCompat (not served): only the members this project calls.
package J;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Needs the platform InputContentInfo (API 25+); androidx.core also keeps its own implementation
 * for older releases.
 */
public final class InputContentInfoCompat {
    public final InputContentInfoCompatImpl a;

    public InputContentInfoCompat(InputContentInfoCompatImpl impl) {
        this.a = impl;
    }

    // Reads the platform's InputContentInfo (API 25+).
    public static class InputContentInfoCompatImpl {
        private final InputContentInfo info;

        public InputContentInfoCompatImpl(InputContentInfo info) {
            this.info = info;
        }

        public void a() {
            info.requestPermission();
        }

        public Uri b() {
            return info.getLinkUri();
        }

        public ClipDescription c() {
            return info.getDescription();
        }

        public Object d() {
            return info;
        }

        public Uri e() {
            return info.getContentUri();
        }
    }
}
