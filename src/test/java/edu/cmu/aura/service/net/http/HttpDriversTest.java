/*
 * Drives the HTTP package end to end. It covers the HTTPServer and JavaHttpTest mains,
 * SocketServer.stop when its wake-up connection cannot connect, and HTTPParser reading requests
 * and responses from byte streams. Servers are created on port 0 so the system picks a free port,
 * and each test builds its own objects.
 */
package edu.cmu.aura.service.net.http;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;

import edu.cmu.aura.service.net.SocketServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Jobs 16 and 17: the HTTPServer and JavaHttpTest drivers, and messages read back by HTTPParser.
 */
public class HttpDriversTest {

    @Test
    public void httpServerDriverStartsOnPort80() throws Exception {
        // The driver's whole output must be the single line "started".
        assertEquals("started\n", TestUtil.output(() -> HTTPServer.main(new String[0])));
    }

    @Test
    public void stopEndsTheServerEvenWhenTheWakeUpFails() throws Exception {
        // A free port that nothing binds, so a connection to it is refused.
        int closedPort = TestUtil.freePort();
        // The instance initializer runs after the superclass constructor has bound serverSocket to
        // port 0. It swaps in a socket that still accepts but reports closedPort, so stop's
        // wake-up connection is refused.
        SocketServer server = new SocketServer(0, socket -> { }) {
            {
                // the wake-up connection goes to a port where nothing listens
                serverSocket.close();
                serverSocket = new ServerSocket(0) {
                    public int getLocalPort() {
                        return closedPort;
                    }
                };
            }
        };
        server.start();
        // Running stop on another thread under a 3-second limit turns a hang into a
        // TimeoutException that fails the test.
        CompletableFuture.runAsync(server::stop).get(3, TimeUnit.SECONDS);
    }

    @Test
    public void javaHttpTestSendsOnePutAndReadsTheAnswer() throws Exception {
        // A Vector, because the handler says it supports concurrency and may add from server
        // threads.
        List requests = new Vector();
        HTTPServer server = new HTTPServer(0, new HTTPRequestHandler() {
            public Response handleRequest(Request request) {
                requests.add(request.getMethodName() + " " + request.getRequestURI() + " " + request.getBody());
                return new Response(200);
            }

            public boolean supportsConcurrency() {
                return true;
            }
        });
        server.start();
        String out = TestUtil.output(() -> JavaHttpTest.main(new String[] {"http://127.0.0.1:" + server.getPort() + "/put"}));
        // JavaHttpTest prints nothing on success; what it sent is read from the recorded request:
        // a PUT to /put with body A.
        assertEquals("", out);
        assertEquals("[PUT /put A]", requests.toString());
    }

    @Test
    public void requestsOnOneConnectionParseInTurn() throws Exception {
        HTTPParser parser = new HTTPParser();
        // Two requests back to back on one stream. The GET has no Content-Length, so its body is
        // null. The PUT's Content-Length 1 makes the parser take exactly "B", which leaves the
        // stream at its end, so the third parse returns null.
        InputStream in = new ByteArrayInputStream(("GET /a HTTP/1.1\r\nHost: h\r\n\r\n"
            + "PUT /b HTTP/1.1\r\nContent-Length: 1\r\n\r\nB").getBytes());
        Request get = parser.parseRequest(in);
        assertEquals("GET /a null", get.getMethodName() + " " + get.getRequestURI() + " " + get.getBody());
        Request put = parser.parseRequest(in);
        assertEquals("PUT /b B", put.getMethodName() + " " + put.getRequestURI() + " " + put.getBody());
        assertNull(parser.parseRequest(in));
        // Header names are normalised to a capital letter at the start of each hyphen-separated
        // word.
        assertEquals("Proxy-Authorization", new RequestHeader("proxy-authorization", "Basic eDp5").getName());
    }

    @Test
    public void responsesParseBackWithTheirLengthAndHeaders() throws Exception {
        Response ok = new Response(200);
        ok.setBody("<x>1</x>");
        ok.addGeneralHeader(new GeneralHeader(GeneralHeader.GH_CONNECTION, "close"));
        // Feeding the response's own toString back into the parser checks that writing and parsing
        // agree on body and headers.
        Response parsed = new HTTPParser().parseResponse(new ByteArrayInputStream(ok.toString().getBytes()));
        assertEquals("<x>1</x>", parsed.getBody());
        assertTrue(parsed.containsGeneralHeader(GeneralHeader.GH_CONNECTION, "close"));

        // Without Content-Length, the body is taken as everything up to the end of the stream.
        Response unframed = new HTTPParser().parseResponse(new ByteArrayInputStream(
            "HTTP/1.1 404 Not Found\r\n\r\n<x/>".getBytes()));
        assertEquals("<x/>", unframed.getBody());

        String error = new Response(500).toString();
        // A response with no body still writes Content-Length 0, and it parses back as 0.
        assertEquals("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n", error);
        assertEquals(0, new HTTPParser().parseResponse(new ByteArrayInputStream(error.getBytes())).getContentLength());
    }
}
