// Stand-in for the OpenConnect engine's VPN profile (a device-level VPN engine, not served).
package profiles;

import java.util.UUID;

public final class VpnProfile {
    public final String name;
    public final String username;
    public final String password;
    public final UUID uuid = UUID.randomUUID();

    public VpnProfile(String name, String username, String password) {
        this.name = name;
        this.username = username;
        this.password = password;
    }
}
