package edu.cmu.aura.service.net.http;

import java.util.ArrayList;

/**
 * An HTTP response: a status code with its reason phrase, headers and an optional body.
 */
public class Response extends Message {

    protected int statusCode;
    protected String reasonPhrase;
    protected ArrayList responseHeaders = new ArrayList();

    public Response(int statusCode) {
        this(statusCode, getStandardReason(statusCode));
    }

    public Response(int statusCode, String reasonPhrase) {
        setMajorVersion(1);
        setMinorVersion(1);
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return statusCode;
    }

    protected static String getStandardReason(int statusCode) {
        switch (statusCode) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return "Unknown";
        }
    }

    /**
     * Response headers go to this response's own list and request headers are refused.
     */
    public void addHeader(Header header) {
        if (header instanceof ResponseHeader) {
            responseHeaders.add(header);
        } else if (header instanceof RequestHeader) {
            throw new RuntimeException("can't add RequestHeader to Response");
        } else {
            super.addHeader(header);
        }
    }

    /**
     * Writes the status line, the headers, a blank line and the body. A response without a body
     * carries Content-Length 0, since without one HTTPParser reads the body to the end of the
     * stream.
     */
    public String toString() {
        StringBuffer sBuf = new StringBuffer();

        sBuf.append(getVersionString());
        sBuf.append(' ');
        sBuf.append(statusCode);
        sBuf.append(' ');
        sBuf.append(reasonPhrase);
        sBuf.append(HTTPConst.CRLF);

        generalHeadersToSBuf(sBuf);
        if (contentLength < 0) {
            sBuf.append(new EntityHeader("Content-Length", "0"));
            sBuf.append(HTTPConst.CRLF);
        }
        entityHeadersToSBuf(sBuf);
        for (int i = 0; i < responseHeaders.size(); i++) {
            sBuf.append(responseHeaders.get(i));
            sBuf.append(HTTPConst.CRLF);
        }
        sBuf.append(HTTPConst.CRLF);

        if (body != null) {
            sBuf.append(body);
        }

        return sBuf.toString();
    }
}
