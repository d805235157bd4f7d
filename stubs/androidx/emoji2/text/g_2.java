// Stand-in for androidx.emoji2's font-request config (not served): only the members this project calls.
package androidx.emoji2.text;

import B.m_2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.FontsContract;

import app.network.DispatchTask;

import java.util.concurrent.ThreadPoolExecutor;

public class g_2 {

    // Fetches the emoji font from a font provider and hands its metadata to a callback.
    public static class b_2 {
        public final Context a;
        public final Object d = new Object();
        public ThreadPoolExecutor f;
        public d_2.h_2 h;
        private final String authority;

        public b_2(Context context, String authority) {
            this.a = context;
            this.authority = authority;
        }

        // Starts the load on the executor; app.network.DispatchTask kind 1 does the work.
        public void a(d_2.h_2 callback) {
            synchronized (d) {
                h = callback;
            }
            f.execute(new DispatchTask(1, this));
        }

        // Ends the load: the callback and executor are dropped.
        public void b() {
            synchronized (d) {
                h = null;
                f = null;
            }
        }

        // Asks the provider for the emoji font: its file and result code.
        public m_2 d() {
            Uri uri = new Uri.Builder().scheme("content").authority(authority).build();
            String[] columns = {FontsContract.Columns.FILE_ID, FontsContract.Columns.RESULT_CODE};
            try (Cursor cursor = a.getContentResolver().query(uri, columns, "query = ?", new String[] {"emojicompat-emoji-font"}, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new RuntimeException("fetchFonts failed (empty result)");
                }
                Uri file = ContentUris.withAppendedId(uri.buildUpon().appendPath("file").build(), cursor.getLong(0));
                return new m_2(file, cursor.getInt(1));
            }
        }
    }
}
