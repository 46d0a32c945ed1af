/*
 * Sends a fixed discovery datagram through UdpSender to a host and port given by setters. setHost
 * and setPort must be called before send, since they start as null and 0.
 */
package udp;

import java.net.SocketException;

public class DiscoverySender extends UdpSender {
    private static final String TAG = "a";

    private String host;
    private int port;

    public DiscoverySender() throws SocketException {
        super();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public byte[] getPayload() {
        // A new 50-byte array with the same contents is built on each call, and bytes 15 to 44,
        // thirty in all, get one repeated value.
        byte[] payload = new byte[50];
        payload[0] = 0;
        payload[1] = 0;
        payload[2] = 0;
        payload[3] = 16;
        payload[4] = 0;
        payload[5] = 1;
        payload[6] = 0;
        payload[7] = 0;
        payload[8] = 0;
        payload[9] = 0;
        payload[10] = 0;
        payload[11] = 0;
        payload[12] = 32;
        payload[13] = 67;
        payload[14] = 75;
        for (int i = 15; i < 45; i++) {
            payload[i] = 65;
        }
        payload[45] = 0;
        payload[46] = 0;
        payload[47] = 33;
        payload[48] = 0;
        payload[49] = 1;
        return payload;
    }
}
