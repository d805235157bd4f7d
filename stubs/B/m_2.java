// Stand-in for androidx.core's font info (not served): only the members this project calls.
package B;

import android.net.Uri;

public class m_2 {
    // The font file and the provider's result code for it (0 = OK).
    public final Uri a;
    public final int e;

    public m_2(Uri uri, int resultCode) {
        this.a = uri;
        this.e = resultCode;
    }
}
