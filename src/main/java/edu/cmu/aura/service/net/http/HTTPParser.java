package edu.cmu.aura.service.net.http;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Parses HTTP/1.1 requests and responses.
 *
 */
public class HTTPParser
{
    private final static String REQUIRED_VERSION = "HTTP/1.1";
    private final static boolean debug = false;

    /**
     * The stream of the last request and its reader. A connection's requests share the reader,
     * which may have read ahead of one request into the next.
     */
    private InputStream in;
    private BufferedReader rdr;

    /**
     * Create a HTTPParser
     */
    public HTTPParser() {
    }

    /**
     * Parse a client request.
     *
     * @param in Stream to get request from.
     * @return the request.
     */
    public Request parseRequest(InputStream in) throws HTTPParseException {
        try {
            if (in != this.in) {
                this.in = in;
                rdr = new BufferedReader(new InputStreamReader(in));
            }

            // Read the request line
            String requestLine = rdr.readLine();
            if (requestLine == null) {
                return(null);
            }
            Request req = parseRequestLine(requestLine);

            // Read headers of the request
            parseHeaders(req, rdr);

            // Read optional body of request; without Content-Length there is none
            if (req.getContentLength() >= 0) {
                parseBody(rdr, req);
            }

            return(req);
        }
        catch (Exception e) {
            throw new HTTPParseException("Exception during parse", e);
        }
    }

    protected Request parseRequestLine(String requestLine) 
            throws HTTPParseException, IOException {

        StringTokenizer tok = new StringTokenizer(requestLine);
        String method = tok.nextToken();
        String resource = tok.nextToken();
        String version = tok.nextToken();


        if (!version.equals(REQUIRED_VERSION)) {
            throw new HTTPParseException("bad version: "
                                    + version + " required version:"
                                    + REQUIRED_VERSION);
        }

        Request req = new Request(method, resource);
        return(req);
    }


    /**
     * Parse a server response.
     *
     * @param in Stream to get response from.
     *
     * @return Response message
     */
    public Response parseResponse(InputStream in) throws HTTPParseException
    {
        try {
            BufferedReader rdr = new BufferedReader(new InputStreamReader(in));
            // Get the response line
            Response response = parseResponseLine(rdr.readLine());

            // Figure out content length
            parseHeaders(response, rdr);


            if (response.getContentLength() >= 0) {
                parseBody(rdr, response);
            }
            else {
                // Without Content-Length the body runs to the end of the stream.
                StringBuffer bodyBuffer = new StringBuffer();
                int c;
                while ((c = rdr.read()) >= 0) {
                    bodyBuffer.append((char) c);
                }
                response.setBody(bodyBuffer.toString());
            }

            return(response);
        }
        catch (Exception e) {
            throw new HTTPParseException("Exception during parse", e);
        }
    }

    protected Response parseResponseLine(String responseLine) 
            throws HTTPParseException, IOException {

        StringTokenizer tok = new StringTokenizer(responseLine);
        String version = tok.nextToken();

        if (!version.equals(REQUIRED_VERSION)) {
            throw new HTTPParseException("bad version: "
                                    + version + " required version:"
                                    + REQUIRED_VERSION);
        }

        String statusCode = tok.nextToken();
        String reason = tok.nextToken("").trim();

        Response response = new Response(Integer.parseInt(statusCode), reason);
        return(response);
    }

    protected void parseHeaders(Message req, BufferedReader rdr) 
            throws HTTPParseException, IOException {

        String headerLine = rdr.readLine();

        while (headerLine.trim().length() > 0) {
            int colon = headerLine.indexOf(": ");
            if (colon < 0) {
                throw new HTTPParseException("header name must have ending ': '"
                                        +  headerLine);
            }
            String name = headerLine.substring(0,colon);
            String value = headerLine.substring(colon + 2,
                                                headerLine.length());

            Header header;
            if (ResponseHeader.isResponseHeaderName(name)) {
                header = new ResponseHeader(name, value);
            }
            else if (RequestHeader.isRequestHeaderName(name)) {
                header = new RequestHeader(name, value);
            }
            else if (GeneralHeader.isGeneralHeaderName(name)) {
                header = new GeneralHeader(name, value);
            }
            else {
                header = new EntityHeader(name, value);
            }

            req.addHeader(header);

            headerLine = rdr.readLine();
        }
    }

    protected void parseBody(BufferedReader rdr, Message req) throws IOException {
        StringBuffer bodyBuffer = new StringBuffer();
        int contentLength = req.getContentLength();

        for (int i = 0; i < contentLength; i++) {
            // TODO When we start parsing binary bodies we must change
            // this to use read(b[]), and then build a string from the
            // byte array.  This will avoid 16-bit encoding problems.
            int c = rdr.read();
            if (c < 0) {
                throw new EOFException("body ends before its Content-Length");
            }
            bodyBuffer.append((char) c);
            req.setBody(bodyBuffer.toString());
        }
    }
}
