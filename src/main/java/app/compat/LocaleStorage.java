package app.compat;

import android.content.Context;

/**
 * The app's locale choice as language tags ("en-US,fr"), kept in the "app_locales"
 * preferences under "locales".
 */
public final class LocaleStorage {

    private LocaleStorage() {
    }

    // The stored tags, "" when none are stored.
    public static String readLocales(Context context) {
        return context.getSharedPreferences("app_locales", Context.MODE_PRIVATE).getString("locales", "");
    }
}
