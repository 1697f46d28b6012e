/*
 * Models an HTTP request and writes it out as text. Both constructors set version 1.1 and the URI,
 * and set the method as an index into methodNames, either by matching a name or from a checked
 * integer. addHeader sorts headers by type: RequestHeader instances go to the local requestHeaders
 * list, ResponseHeader is rejected, and anything else goes to Message. toString writes the request
 * line, then general, entity and request headers, then a CRLF, then the body if one is set.
 */
package edu.cmu.aura.service.net.http;

import java.util.ArrayList;

/** A Request in an HTTP message.
  */
public class Request extends Message {
  /**
   * Index into methodNames, so it must stay within 0..7 for getMethodName and toString to work.
   */
  protected int method;
  protected String requestURI;
  protected ArrayList requestHeaders;

  /**
   * Each constant is the index of its name in methodNames; for example M_POST = 3 selects "POST".
   */
  public static final int M_OPTIONS = 0, M_GET = 1, M_HEAD = 2, M_POST = 3,
    M_PUT = 4, M_DELETE = 5, M_TRACE = 6, M_CONNECT = 7;

  protected static final String[] methodNames = {"OPTIONS", "GET", "HEAD",
    "POST", "PUT", "DELETE", "TRACE", "CONNECT"};

  public Request(String methodName, String requestURI)
    throws HTTPParseException
  {
    requestHeaders = new ArrayList();
    setMajorVersion(1);
    setMinorVersion(1);
    setMethodByName(methodName);
    setRequestURI(requestURI);
  }

  /**
   * The range check keeps later methodNames lookups in bounds; a bad index fails here with an
   * unchecked RuntimeException, not HTTPParseException.
   */
  public Request(int method, String requestURI) {
    if (method < 0 || method >= methodNames.length) {
      throw new RuntimeException("bad method: " + method);
    }

    requestHeaders = new ArrayList();
    setMajorVersion(1);
    setMinorVersion(1);
    this.method = method;
    setRequestURI(requestURI);
  }

  public int getMethod() { return method; }

  /**
   * Matching is exact and case-sensitive, so "get" throws; on failure the method field keeps its
   * previous value.
   */
  protected void setMethodByName(String name) throws HTTPParseException {
    for (int i=0; i<methodNames.length; i++) {
      if (name.equals(methodNames[i])) { method = i; return; }
    }

    throw new HTTPParseException("unknown method: " + name);
  }

  public String getMethodName() { return methodNames[method]; }

  public String getRequestURI() { return requestURI; }

  protected void setRequestURI(String requestURI) {
    this.requestURI = requestURI;
  }

  /**
   * Splits headers by runtime type so that only request-specific headers end up in requestHeaders
   * and are written by requestHeadersToSBuf.
   */
  public void addHeader(Header header) {
    if (header instanceof RequestHeader) {
      addRequestHeader((RequestHeader)header);
    } else if (header instanceof ResponseHeader) {
      throw new RuntimeException("can't add ResponseHeader to Request");
    } else {
      super.addHeader(header);
    }
  }

  /**
   * Returns the live list, so changes made by the caller show up in toString.
   */
  public ArrayList getRequestHeaders() { return requestHeaders; }

  public void addRequestHeader(RequestHeader header) {
    requestHeaders.add(header);
  }

  /**
   * Appends each header's toString followed by CRLF, in the order the headers were added.
   */
  protected void requestHeadersToSBuf(StringBuffer sBuf) {
    for (int i=0; i<requestHeaders.size(); ++i) {
      sBuf.append(requestHeaders.get(i));
      sBuf.append(HTTPConst.CRLF);
    }
  }

  /**
   * For M_GET with URI "/x" the first line is "GET /x " plus the version string and CRLF; the
   * blank CRLF after the headers separates them from the body.
   */
  public String toString() {
    StringBuffer sBuf = new StringBuffer();

    sBuf.append(Request.methodNames[method]);
    sBuf.append(' ');
    sBuf.append(requestURI);
    sBuf.append(' ');
    sBuf.append(getVersionString());
    sBuf.append(HTTPConst.CRLF);

    generalHeadersToSBuf(sBuf);
    entityHeadersToSBuf(sBuf);
    requestHeadersToSBuf(sBuf);
    sBuf.append(HTTPConst.CRLF);

    if (body != null) {
      sBuf.append(body);
    }

    return sBuf.toString();
  }
}
