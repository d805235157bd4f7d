package app.fonts;

import android.graphics.Typeface;

public final class FontResources {

    private FontResources() {
    }

    // Told when a requested typeface has been loaded.
    public interface FontCallback {
        void onTypefaceReady(Typeface typeface);
    }
}
