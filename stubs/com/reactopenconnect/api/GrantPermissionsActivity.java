// Stand-in for the OpenConnect engine's consent-and-start activity (a device-level VPN engine, not served):
// declared in the manifest so that it can be started; it opens no tunnel and closes at once.
package com.reactopenconnect.api;

import android.app.Activity;
import android.os.Bundle;

public final class GrantPermissionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
