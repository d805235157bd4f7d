// Stand-in for androidx.core's TypefaceCompat (not served): only the members this project calls.
package x;

import B.m_2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class e_2 {
    public static final e_2 a = new e_2();

    // The typeface of the first font's file, or null when that file can't be opened.
    public Typeface b(Context context, m_2[] fonts, int style) {
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fonts[0].a, "r")) {
            if (file == null) {
                return null;
            }
            return Typeface.create(new Typeface.Builder(file.getFileDescriptor()).build(), style);
        } catch (IOException e) {
            return null;
        }
    }
}
