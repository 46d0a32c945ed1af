/*
 * Tests DiscoverySender against a UDP socket bound to loopback. In the first test a one-shot
 * responder thread answers the sender's query, and the test checks that receive returns that
 * datagram with the same first two bytes and the responder's name. In the second test nothing
 * reads the socket, so receive must end in SocketTimeoutException. Both tests set host and port
 * before send, call receive after send, and close the sender afterwards.
 */
package udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverySenderTest {

    /** A node-status responder on 127.0.0.1: answers a wildcard query with its name. */
    private static Thread responder(DatagramSocket socket, String name) {
        // The thread handles exactly one datagram, and any exception ends it silently. That
        // includes the socket being closed by the test's try-with-resources.
        Thread t = new Thread(() -> {
            try {
                byte[] buf = new byte[1024];
                DatagramPacket query = new DatagramPacket(buf, buf.length);
                socket.receive(query);
                // Cuts the 1024-byte buffer to the received length. A query shorter than 48 bytes
                // then throws at q[47], which is caught, so no answer is sent.
                byte[] q = Arrays.copyOf(buf, query.getLength());
                if (q[13] != 'C' || q[14] != 'K' || q[47] != 0x21) {
                    return; // not a node-status query for "*"
                }
                byte[] answer = new byte[50 + 11 + 1 + 18];
                System.arraycopy(q, 0, answer, 0, 2); // transaction id
                answer[2] = (byte) 0x84;
                answer[7] = 1; // one answer
                System.arraycopy(q, 12, answer, 12, 38); // name, type, class
                answer[61] = 1; // one name follows
                // %-15s pads on the right: "GAMEHOST" becomes its 8 letters plus 7 spaces, which
                // trim() removes in the assertion. A name longer than 15 characters is not cut by
                // format, but only its first 15 bytes are copied.
                byte[] n = String.format("%-15s", name).getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(n, 0, answer, 62, 15);
                // The reply goes to the query's source address, which is the sender's own socket.
                socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    @Test
    public void probeSendsNodeStatusQueryAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port; getLocalPort reads it back for the sender.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread t = responder(socket, "GAMEHOST");
            DiscoverySender sender = new DiscoverySender();
            sender.setHost("127.0.0.1");
            sender.setPort(socket.getLocalPort());
            sender.send();
            byte[] answer = sender.receive();
            sender.close();
            // The join is bounded, so a responder that never got a query cannot hang the test.
            t.join(2000);
            // The responder copied the query's first two bytes into its answer, so they must equal
            // the start of the sender's payload.
            assertArrayEquals(Arrays.copyOf(sender.getPayload(), 2), Arrays.copyOf(answer, 2));
            assertEquals(1, answer[61]);
            assertEquals("GAMEHOST", new String(answer, 62, 15, StandardCharsets.US_ASCII).trim());
        }
    }

    @Test(expected = SocketTimeoutException.class)
    public void silentHostTimesOut() throws Exception {
        // The socket is bound but never read, so the query goes unanswered and receive must time
        // out.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            DiscoverySender sender = new DiscoverySender();
            sender.setHost("127.0.0.1");
            sender.setPort(socket.getLocalPort());
            try {
                sender.send();
                sender.receive();
            } finally {
                // Closing in finally releases the sender's socket even when receive throws the
                // expected exception.
                sender.close();
            }
        }
    }
}
