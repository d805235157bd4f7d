// Stand-in for androidx.emoji2's EmojiCompat types (not served): only the members this project calls.
package androidx.emoji2.text;

public class d_2 {

    // Told once the emoji metadata has loaded (b) or failed (a).
    public abstract static class h_2 {
        public abstract void a(Throwable error);

        public abstract void b(androidx.emoji2.text.h_2 metadata);
    }

    // A config: the loader that fetches the metadata.
    public static class c_2 {
        public final g_2.b_2 a;

        public c_2(g_2.b_2 loader) {
            this.a = loader;
        }
    }
}
