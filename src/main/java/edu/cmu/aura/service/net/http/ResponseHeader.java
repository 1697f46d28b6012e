/*
 * Resolves a response header name case-insensitively against a fixed table, as RequestHeader does
 * for request headers. The constructor throws HTTPParseException on unknown names. getName returns
 * the table's spelling, so "www-authenticate" gives "WWW-Authenticate".
 */
package edu.cmu.aura.service.net.http;

public class ResponseHeader extends Header {
  protected int headerNum = -1;
  protected String value;

  /**
   * Each constant is the index of its name in responseHeaders.
   */
  public static final int 
    RSH_AGE = 0, RSH_LOCATION = 1, RSH_PROXY_AUTHENTICATION = 2,
    RSH_PUBLIC = 3, RSH_RETRY_AFTER = 4, RSH_SERVER = 5, RSH_VARY = 6,
    RSH_WARNING = 7, RSH_WWW_AUTHENTICATE = 8;

  public static final String[] responseHeaders = {
    "Age", "Location", "Proxy-Authenticate", "Public", "Retry-After",
    "Server", "Vary", "Warning", "WWW-Authenticate"
  };

  public ResponseHeader(String name, String value) throws HTTPParseException {
    int i;

    for (i=0; i<responseHeaders.length; ++i) {
      if (responseHeaders[i].equalsIgnoreCase(name)) { headerNum = i; break; }
    }

    if (headerNum != -1) {
      this.value = value;
    } else {
      throw new HTTPParseException("Unknown ResponseHeader: " + name);
    }
  }

  public String getName() {
    return responseHeaders[headerNum];
  }

  public String getValue() {
    return value;
  }

  /**
   * Same lookup as the constructor, but without creating an object.
   */
  public static boolean isResponseHeaderName(String name) {
    int i;
    for (i=0; i<responseHeaders.length; ++i) {
      if (responseHeaders[i].equalsIgnoreCase(name)) { return true; }
    }

    return false;
  }
}
