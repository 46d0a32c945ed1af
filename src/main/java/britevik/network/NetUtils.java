package britevik.network;

import java.net.InetAddress;
import java.net.URL;

/**
 * Host helpers for routing a request over the mobile network.
 */
final class NetUtils {
    private NetUtils() {
    }

    /**
     * The host of a URL, or null when it has none.
     */
    static String extractHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The host's IPv4 address as requestRouteToHost takes it (first byte lowest), -1 when it can't be resolved.
     */
    static int lookupHostAddress(String host) {
        try {
            byte[] addr = InetAddress.getByName(host).getAddress();
            if (addr.length != 4) {
                return -1;
            }
            return ((addr[3] & 0xff) << 24) | ((addr[2] & 0xff) << 16) | ((addr[1] & 0xff) << 8) | (addr[0] & 0xff);
        } catch (Exception e) {
            return -1;
        }
    }
}
