// Stand-in for androidx.emoji2's EmojiCompatInitializer (not served): only the members this project calls.
package androidx.emoji2.text;

import android.content.Context;

public class EmojiCompatInitializer {

    // The background loader: holds the context whose emoji font is loaded.
    public static class c_2 {
        public final Context a;

        public c_2(Context context) {
            this.a = context;
        }
    }
}
