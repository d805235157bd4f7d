/*
 * Tells from the running SDK level whether the API-33 LocaleManager path can be taken.
 */
package app.locale;

import android.os.Build;

public final class LocaleSupport {

    private LocaleSupport() {
    }

    // android.app.LocaleManager exists from API 33.
    public static boolean supportsLocaleManager() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
