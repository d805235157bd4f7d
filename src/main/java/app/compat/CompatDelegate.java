package app.compat;

import android.app.LocaleManager;
import android.content.Context;
import android.os.LocaleList;

import app.locale.AppLocales;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's compat delegate: one per live activity, holding that activity's context, plus the
 * process-wide locale state.
 */
public class CompatDelegate {
    // Delegates of the live activities; a cleared reference is skipped.
    public static final ArrayList<WeakReference<CompatDelegate>> activeDelegates = new ArrayList<>();
    // Locales asked for where LocaleManager is missing; null when none were asked for.
    public static AppLocales requestedLocales;
    // Set once the stored locales have been synced with the platform.
    public static boolean localesSynced;

    private final Context context;

    public CompatDelegate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // android.app.LocaleManager (API 33+), taken as Object so older releases never load it.
    public static final class LocaleManagerApi {

        private LocaleManagerApi() {
        }

        public static LocaleList getApplicationLocales(Object localeManager) {
            return ((LocaleManager) localeManager).getApplicationLocales();
        }

        public static void setApplicationLocales(Object localeManager, LocaleList locales) {
            ((LocaleManager) localeManager).setApplicationLocales(locales);
        }
    }

    public static final class LocaleListApi {

        private LocaleListApi() {
        }

        public static LocaleList forLanguageTags(String tags) {
            return LocaleList.forLanguageTags(tags);
        }
    }
}
