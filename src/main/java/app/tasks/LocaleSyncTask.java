/*
 * Runs one of two jobs chosen by kind. Kind 0 passes the context, a new InstallCallback and a
 * static value to a static method in androidx.profileinstaller. Any other kind copies the app's
 * locales to the platform and then marks them synced. The copy runs only on API 33 and up, and
 * only while the AppLocalesMetadataHolderService component is not enabled. Enabling that component
 * afterwards stops later runs from copying again.
 */
package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import app.compat.CompatDelegate;
import app.compat.LocaleStorage;
import app.locale.AppLocales;
import app.locale.LocaleSupport;
import app.locale.PlatformLocales;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class LocaleSyncTask implements Runnable {

    public final int kind;
    public final Context context;

    public LocaleSyncTask(final Context context, final int kind) {
        this.kind = kind;
        this.context = context;
    }


    @Override
    public final void run() {
        switch(kind){
            case 0:
                {
                    InstallCallback installCallback = new InstallCallback();
                    androidx.profileinstaller.c_2.c_3 diagnostics = androidx.profileinstaller.c_2.a;
                    androidx.profileinstaller.c_2.b(context, installCallback, diagnostics, false);
                    return;
                }
            default:
                if (Build.VERSION.SDK_INT >= 33) {
                    Context appContext = context;
                    // The component is named by a string, so this must match the declared
                    // component name exactly.
                    final ComponentName holderService = new ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // 1 = COMPONENT_ENABLED_STATE_ENABLED; the holder service is enabled once the sync has run
                    if (appContext.getPackageManager().getComponentEnabledSetting(holderService) != 1) {
                        AppLocales appLocales;
                        resolved: {
                            // Where the platform locale manager is usable, its current app locales
                            // are read. Otherwise the locales requested through CompatDelegate are
                            // used, or EMPTY when none were set.
                            if (LocaleSupport.supportsLocaleManager()) {
                                // The locale service of the first live delegate that still has a context decides
                                Iterator<WeakReference<CompatDelegate>> iterator = CompatDelegate.activeDelegates.iterator();
                                while (true) {
                                    Object localeManager;
                                    if (iterator.hasNext()) {
                                        CompatDelegate delegate = iterator.next().get();
                                        // Cleared weak references and delegates without a context
                                        // are skipped, and the loop moves to the next entry.
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = delegate.getContext();
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        localeManager = delegateContext.getSystemService("locale");
                                    } else {
                                        // No delegate is left to ask, so a null manager falls
                                        // through to the EMPTY result below.
                                        localeManager = null;
                                    }
                                    if (localeManager != null) {
                                        LocaleList list = CompatDelegate.LocaleManagerApi.getApplicationLocales(localeManager);
                                        appLocales = new AppLocales(new PlatformLocales(list));
                                        break resolved;
                                    }
                                    // Reached when the chosen delegate's locale service is null.
                                    // Later delegates are not tried, so the result is EMPTY.
                                    break;
                                }
                                appLocales = AppLocales.EMPTY;
                            } else {
                                appLocales = CompatDelegate.requestedLocales;
                                if (appLocales == null) {
                                    appLocales = AppLocales.EMPTY;
                                }
                            }
                        }

                        // Only an empty list is filled from the tags in LocaleStorage. A non-empty
                        // list is left as it is.
                        if (appLocales.locales.isEmpty()) {
                            final String storedTags = LocaleStorage.readLocales(appContext);
                            Object localeManager = appContext.getSystemService("locale");
                            // Without a locale service, the stored tags are not applied, but the
                            // component is still enabled below.
                            if (localeManager != null) {
                                CompatDelegate.LocaleManagerApi.setApplicationLocales(localeManager, CompatDelegate.LocaleListApi.forLanguageTags(storedTags));
                            }
                        }

                        // enable the holder service without killing the app (DONT_KILL_APP = 1)
                        appContext.getPackageManager().setComponentEnabledSetting(holderService, 1, 1);
                    }
                }

                // This is set even below API 33 or when the component was already enabled, so the
                // flag does not show whether anything was copied.
                CompatDelegate.localesSynced = true;
                return;
        }
    }
}
