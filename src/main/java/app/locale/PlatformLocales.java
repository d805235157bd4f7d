/*
 * Wraps a platform LocaleList so callers can ask whether it is empty.
 */
package app.locale;

import android.os.LocaleList;

/**
 * A platform LocaleList.
 */
public final class PlatformLocales {
    private final LocaleList list;

    public PlatformLocales(LocaleList list) {
        this.list = list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
