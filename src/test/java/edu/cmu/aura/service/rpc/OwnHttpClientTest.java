/*
 * Repeats real service calls with GenericStub.useJavaHttp off, so they go through the package's
 * own HTTP client, first with a connection per call and then with persistent connections. Both
 * flags are JVM-wide statics, so each test saves them first and restores them in finally. The
 * second test runs a raw socket peer that sends an unparseable reply and then a valid one. A later
 * call succeeds only if the client connects anew after the failure.
 */
package edu.cmu.aura.service.rpc;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.ps.examples.CityTempClient;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.db.DataSinkStub;
import edu.cmu.aura.service.net.http.HTTPParser;

import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Job 15: the same calls through edu.cmu.aura.service.net.http instead of Java's HTTP client, as
 * UseJavaHTTP=false (and UsePersistentHTTP=true) select.
 */
public class OwnHttpClientTest {

    @Test
    public void clientsWorkThroughTheOwnHttpClientClosedAndKeptOpen() throws Exception {
        String port = "" + TestUtil.freePort();
        // The city names include a non-ASCII one, so its encoding is checked on the way out and
        // back.
        edu.cmu.aura.ps.examples.CityTempService.main(new String[] {port, "Zürich", "Boston"});
        boolean javaHttp = GenericStub.useJavaHttp, persistent = GenericStub.usePersistentHttp;
        try {
            GenericStub.useJavaHttp = false;
            for (boolean keepOpen : new boolean[] {false, true}) {
                GenericStub.usePersistentHttp = keepOpen;
                String out = TestUtil.output(() -> CityTempClient.main(new String[] {"127.0.0.1", port, "Zürich"}));
                // (?s) lets .* span the lines printed before; only the final temperature line is
                // matched.
                assertTrue(out, out.matches("(?s).*The temperature in Zürich is [0-9.]+\n"));
                PrimitiveServiceStub stub = new PrimitiveServiceStub("127.0.0.1", Integer.parseInt(port));
                try {
                    TestUtil.output(() -> stub.getDouble("temp", "name", "Paris"));
                    fail("unknown city served");
                } catch (ServiceException e) {
                    // A city the service was not started with is refused with code 403.
                    assertEquals(403, e.getErrorCode());
                }
                // Two calls in a row, so with persistent connections the second one goes over the
                // connection the first left open.
                assertTrue(stub.getDouble("temp", "name", "Boston") >= 32.0);
                assertTrue(stub.getDouble("temp", "name", "Boston") >= 32.0);
                try {
                    // a CityTempService has no DataSink: its server answers 500
                    TestUtil.output(() -> new DataSinkStub("127.0.0.1", Integer.parseInt(port)).delete("City", new ArrayList()));
                    fail("call to a missing resource succeeded");
                } catch (RemoteException e) {
                    // expected
                }
            }
        } finally {
            GenericStub.useJavaHttp = javaHttp;
            GenericStub.usePersistentHttp = persistent;
        }
    }

    @Test
    public void aReplyThatCannotBeParsedDropsTheKeptConnection() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread peer = new Thread(() -> {
            try {
                // Each reply goes out on a freshly accepted connection that is then closed. The
                // first has a header line without a colon, and the second is an empty 200 with
                // Content-Length 0.
                for (String reply : new String[] {"HTTP/1.1 200 OK\r\nbroken\r\n\r\n",
                                                  "HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n"}) {
                    try (Socket s = server.accept()) {
                        // The request is read in full before replying, so the client finishes
                        // writing before it reads.
                        new HTTPParser().parseRequest(s.getInputStream());
                        s.getOutputStream().write(reply.getBytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon, so a peer still blocked in accept cannot keep the JVM alive.
        peer.setDaemon(true);
        peer.start();
        boolean javaHttp = GenericStub.useJavaHttp, persistent = GenericStub.usePersistentHttp;
        try {
            GenericStub.useJavaHttp = false;
            GenericStub.usePersistentHttp = true;
            PrimitiveServiceStub stub = new PrimitiveServiceStub("127.0.0.1", server.getLocalPort());
            try {
                TestUtil.output(() -> stub.query(null, null, null, null, 1000));
                fail("broken reply accepted");
            } catch (RemoteException e) {
                // expected
            }
            // This second call succeeds only on a new connection, and an empty 200 reply gives a
            // null result.
            assertNull(stub.query(null, null, null, null, 1000));
        } finally {
            GenericStub.useJavaHttp = javaHttp;
            GenericStub.usePersistentHttp = persistent;
            // Closing the server socket also ends a pending accept in the peer.
            server.close();
        }
    }
}
