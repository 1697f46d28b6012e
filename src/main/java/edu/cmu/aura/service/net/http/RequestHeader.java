/*
 * Resolves a request header name against a fixed table by case-insensitive match and keeps its
 * index in headerNum. getName returns the table's spelling, so "user-agent" resolves to index 18
 * and prints as "User-Agent". The constructor throws on unknown names, so a constructed header
 * always has a valid index. isRequestHeaderName performs the same lookup without building an
 * object.
 */
package edu.cmu.aura.service.net.http;

public class RequestHeader extends Header {
  /**
   * Stays -1 only when no name matches, and then the constructor throws.
   */
  protected int headerNum = -1;
  protected String value;

  /**
   * Each constant is the index of its name in requestHeaders.
   */
  public static final int
    RQH_ACCEPT = 0, RQH_ACCEPT_CHARSET = 1, RQH_ACCEPT_ENCODING = 2,
    RQH_ACCEPT_LANGUAGE = 3, RQH_AUTHORIZATION = 4, RQH_EXPECT = 5,
    RQH_FROM = 6, RQH_HOST = 7, RQH_IF_MATCH = 8, RQH_IF_MODIFIED_SINCE = 9,
    RQH_IF_NONE_MATCH = 10, RQH_IF_RANGE = 11, RQH_IF_UNMODIFIED_SINCE = 12,
    RQH_MAX_FORWARDS = 13, RQH_PROXY_AUTHORIZATION = 14, RQH_RANGE = 15,
    RQH_REFERER = 16, RQH_TE = 17, RQH_USER_AGENT = 18;

  public static final String[] requestHeaders = {
    "Accept", "Accept-Charset", "Accept-Encoding", "Accept-Language",
    "Authorization", "Expect", "From", "Host", "If-Match",
    "If-Modified-Since", "If-None-Match", "If-Range",
    "If-Unmodified-Since", "Max-Forwards", "Proxy-Authorization",
    "Range", "Referer", "TE", "User-Agent"
  };

  public RequestHeader(String name, String value) throws HTTPParseException {
    int i;

    // Stops at the first case-insensitive match.
    for (i=0; i<requestHeaders.length; ++i) {
      if (requestHeaders[i].equalsIgnoreCase(name)) { headerNum = i; break; }
    }

    if (headerNum != -1) {
      this.value = value;
    } else {
      throw new HTTPParseException("Unknown RequestHeader: " + name);
    }
  }

  public String getName() {
    return requestHeaders[headerNum];
  }

  public String getValue() {
    return value;
  }

  public static boolean isRequestHeaderName(String name) {
    int i;
    for (i=0; i<requestHeaders.length; ++i) {
      if (requestHeaders[i].equalsIgnoreCase(name)) { return true; }
    }

    return false;
  }
}
