package edu.cmu.aura.service.net.http;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Jobs 16 and 17: the HTTPServer and JavaHttpTest drivers, and responses read back by HTTPParser.
 */
public class HttpDriversTest {

    @Test
    public void httpServerDriverStartsOnPort80() throws Exception {
        assertEquals("started\n", TestUtil.output(() -> HTTPServer.main(new String[0])));
    }

    @Test
    public void javaHttpTestSendsOnePutAndReadsTheAnswer() throws Exception {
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
        assertEquals("", out);
        assertEquals("[PUT /put A]", requests.toString());
    }

    @Test
    public void responsesParseBackWithTheirLengthAndHeaders() throws Exception {
        Response ok = new Response(200);
        ok.setBody("<x>1</x>");
        ok.addGeneralHeader(new GeneralHeader(GeneralHeader.GH_CONNECTION, "close"));
        Response parsed = new HTTPParser().parseResponse(new ByteArrayInputStream(ok.toString().getBytes()));
        assertEquals("<x>1</x>", parsed.getBody());
        assertTrue(parsed.containsGeneralHeader(GeneralHeader.GH_CONNECTION, "close"));

        String error = new Response(500).toString();
        assertEquals("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n", error);
        assertEquals(0, new HTTPParser().parseResponse(new ByteArrayInputStream(error.getBytes())).getContentLength());
    }
}
