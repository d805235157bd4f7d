// Stand-in for the OpenConnect engine's profile manager (a device-level VPN engine, not served): keeps the
// profiles added in memory, by name, once it is initialised for the app.
package com.reactopenconnect.core;

import android.content.Context;

import profiles.VpnProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class i_2 {
    private static final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();
    public static volatile Context context;

    private i_2() {
    }

    /** Initialises the manager for the app. */
    public static void d(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Adds or replaces the profile of that name; the manager must be initialised first. */
    public static void a(VpnProfile profile) {
        if (context == null) {
            throw new IllegalStateException("Profile manager not initialised");
        }
        profiles.put(profile.name, profile);
    }

    /** The profile of that name, null when there is none. */
    public static VpnProfile b(String name) {
        return profiles.get(name);
    }
}
