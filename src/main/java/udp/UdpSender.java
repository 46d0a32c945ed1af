/*
 * Base for one-shot UDP exchanges. The constructor opens one socket on an ephemeral port with a
 * 500 ms read timeout. send takes its target and bytes from the subclass, receive reads one reply,
 * and close releases the socket.
 */
package udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

public abstract class UdpSender {
    private static final String TAG = "b";

    private DatagramSocket socket;
    /**
     * One 1024-byte buffer is reused for every reply; longer datagrams are cut to 1024 bytes.
     */
    private byte[] buffer = new byte[1024];
    private byte[] payload;

    protected UdpSender() throws SocketException {
        this.socket = new DatagramSocket();
        // With this timeout, receive throws SocketTimeoutException if no reply comes within 500
        // ms.
        this.socket.setSoTimeout(500);
    }

    protected void send() throws IOException {
        payload = getPayload();
        // The host is resolved on every send, which may do a DNS lookup or throw
        // UnknownHostException.
        DatagramPacket packet = new DatagramPacket(payload, payload.length, InetAddress.getByName(getHost()), getPort());
        this.socket.send(packet);
    }

    /**
     * Waits up to the socket timeout for the answer and returns its bytes.
     */
    protected byte[] receive() throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        this.socket.receive(packet);
        // The reply is copied to its real length, so a later receive into the shared buffer cannot
        // change an array already returned.
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    protected void close() {
        if (this.socket != null) {
            this.socket.close();
        }
    }

    public abstract String getHost();

    public abstract int getPort();

    public abstract byte[] getPayload();
}
