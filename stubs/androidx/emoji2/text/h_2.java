// Stand-in for androidx.emoji2's metadata repo (not served): only the members this project calls.
package androidx.emoji2.text;

import android.graphics.Typeface;

public class h_2 {
    public final Typeface a;
    public final B1.a_2 b;

    public h_2(Typeface typeface, B1.a_2 metadata) {
        this.a = typeface;
        this.b = metadata;
    }
}
