/*
 * Stands in for the Dart side of a Flutter app and for the Android system in Robolectric tests. It
 * builds a MainActivity, sends method calls and listen requests over the engine's DartExecutor,
 * and records answers in Reply objects and stream events in a list. call and listen idle the main
 * looper so answers posted there arrive. answerVpnConsent sets what VpnService.prepare returns and
 * answers open consent screens; networkAvailable and networkLost feed network changes to the
 * registered callbacks. All state lives in the activity, so a new DartSide per test keeps tests
 * apart.
 */
package com.segas.megavpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

/** Plays the Dart side and the system against a MainActivity that Robolectric built. */
public final class DartSide {
    /**
     * setup runs the lifecycle through resume, so the activity and its Flutter engine exist before
     * any call.
     */
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    /** Every event received, as "channel value". */
    public final List<String> events = new ArrayList<>();

    /** One call's answer; "no reply" until it comes. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * volatile so the polling loop in call sees a write made on another thread.
         */
        public volatile String text = "no reply";
        public Object value;
        public String code;

        @Override
        public void success(Object result) {
            value = result;
            // JSONObject.wrap turns maps into JSON objects, giving texts such as success
            // {"supported":true}; a null result wraps to null, giving success null.
            text = "success " + JSONObject.wrap(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            // The details are appended even when null, so the text then ends in null.
            text = "error " + errorCode + " " + errorMessage + " " + errorDetails;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    /** Call arguments from key, value pairs. */
    public static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read two at a time; an odd count throws on the last key, and a repeated key
        // keeps the later value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** Sends the call and idles the main looper until the reply comes, 10 s at most. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart.invokeMethod(channel, method, arguments, reply);
        // Polls in 20 ms idle steps; on timeout the reply comes back still reading no reply, so
        // the caller's assertion fails with that text.
        for (long end = System.currentTimeMillis() + 10000; reply.text.equals("no reply") && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        return reply;
    }

    public Reply listen(String channel) {
        Reply reply = new Reply();
        // Each event is stored as channel and JSON value, e.g. vpn/status connected for the string
        // connected.
        dart.listen(channel, event -> events.add(channel + " " + JSONObject.wrap(event)), reply);
        // One idle lets the listen answer, and any event sent on listening, arrive.
        idle(0);
        return reply;
    }

    /** Lets background work run for ms, idling the main looper. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do loop idles at least once even for 0 ms, and min(10, ms) keeps a 0 ms call from
        // sleeping.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(Math.min(10, ms));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the time is up.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever background work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer on the VPN consent screen, delivered to each consent request still open. */
    public void answerVpnConsent(boolean grant) {
        // A null prepare result means consent is already held; an intent means the system would
        // ask, so later prepare checks follow this answer.
        ShadowVpnService.setPrepareResult(grant ? null : new Intent("android.net.vpn.PREPARE"));
        ShadowActivity shadow = shadowOf(activity);
        // Pops every activity started for a result and answers each with OK or CANCELED through
        // onActivityResult.
        for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; ) {
            shadow.callOnActivityResult(request.requestCode, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        idle(0);
    }

    private static final List<String> TRANSPORTS = Arrays.asList("mobile", "wifi", "bluetooth", "ethernet", "vpn");
    /**
     * Paired by position with TRANSPORTS; the position itself is the transport type, matching
     * NetworkCapabilities from TRANSPORT_CELLULAR 0 to TRANSPORT_VPN 4.
     */
    private static final int[] NETWORK_TYPES = {0, 1, 7, 9, 17};

    /** The system reports a new default network of that transport to the registered callbacks. */
    public void networkAvailable(String transport) {
        // A transport not in the list gives index -1, and the array read throws.
        int index = TRANSPORTS.indexOf(transport);
        ShadowConnectivityManager shadow = shadowOf(activity.getSystemService(ConnectivityManager.class));
        Network network = ShadowNetwork.newInstance(NETWORK_TYPES[index]);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, NETWORK_TYPES[index], 0, true, NetworkInfo.State.CONNECTED);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(index);
        // The network is added and made active first so the capabilities set below belong to the
        // active network.
        shadow.addNetwork(network, info);
        shadow.setActiveNetworkInfo(info);
        // Robolectric reports the new capabilities of the active network to the callbacks as onAvailable.
        shadow.setNetworkCapabilities(network, capabilities);
        idle(0);
    }

    public void networkLost() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // The active network is read before it is cleared so onLost gets the network that was in
        // use.
        Network network = manager.getActiveNetwork();
        shadowOf(manager).setActiveNetworkInfo(null);
        // onLost is called directly on each registered callback.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        idle(0);
    }
}
