// Stand-in for androidx.emoji2's default config lookup (not served): only the members this project calls.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public class a_2 {

    // The config for the system's emoji font provider, or null when the device has none.
    public static d_2.c_2 a(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new d_2.c_2(new g_2.b_2(context, provider.authority));
            }
        }
        return null;
    }
}
