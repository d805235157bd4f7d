/*
 * Wraps the app's chosen locales in a PlatformLocales; EMPTY wraps the platform's empty LocaleList
 * and stands for no choice.
 */
package app.locale;

import android.os.LocaleList;

/**
 * The locales chosen for the app.
 */
public final class AppLocales {
    public static final AppLocales EMPTY = new AppLocales(new PlatformLocales(LocaleList.getEmptyLocaleList()));

    public final PlatformLocales locales;

    public AppLocales(PlatformLocales locales) {
        this.locales = locales;
    }
}
