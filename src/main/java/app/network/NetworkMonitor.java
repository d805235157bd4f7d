/*
 * Turns the active network's capabilities into a list of transport names. MainActivity builds one
 * instance and shares it between the network check channel and the network status stream, so both
 * report names in the same form.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the transports of the active network: "wifi", "mobile", "ethernet", "vpn", "bluetooth", "other"
 * for a network with none of those, and ["none"] with no active network.
 */
public final class NetworkMonitor {
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public final List<String> snapshot() {
        List<String> transports = new ArrayList<>();
        Network network = connectivityManager.getActiveNetwork();
        // getNetworkCapabilities can return null, so a missing network and missing capabilities
        // both end in the single-entry ["none"] list.
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            transports.add("none");
            return transports;
        }
        // Each transport is tested in this fixed order and every match is added, so capabilities
        // with both Wi-Fi and VPN give ["wifi", "vpn"].
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) transports.add("wifi");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) transports.add("mobile");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) transports.add("ethernet");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) transports.add("vpn");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) transports.add("bluetooth");
        // Only reached with capabilities present, so "other" means a transport outside the five
        // checked, never the absence of a network.
        if (transports.isEmpty()) transports.add("other");
        return transports;
    }
}
