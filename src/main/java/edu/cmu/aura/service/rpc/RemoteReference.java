/*
 * Identifies a remote endpoint by host name and port. equals and hashCode both use the pair, so
 * instances work as HashMap keys, as in StubRegistry's stub cache.
 */
package edu.cmu.aura.service.rpc;

import edu.cmu.aura.service.xml.DeserializationException;
import edu.cmu.aura.service.xml.XMLUtil;

import org.w3c.dom.Element;

public class RemoteReference {

  protected String hostName;
  protected int port;

  public RemoteReference() {
  }

  public RemoteReference(String hostName, int port) {
    this.hostName = hostName;
    this.port = port;
    // Rejects ports of zero or below; the no-argument constructor skips this check and leaves
    // hostName null and port 0.
    if(port<=0)
      throw new RuntimeException("invalid port: "+port);
  }

  public String getHostName() {
    return hostName;
  }

  public int getPort() {
    return port;
  }

  public boolean equals(Object o) {
    if(!(o instanceof RemoteReference))
      return false;
    else {
      RemoteReference ref = (RemoteReference)o;
      return (ref.port==port && ref.hostName.equals(hostName));
    }
  }

  public int hashCode() {
    return hostName.hashCode()+port;
  }

  public static RemoteReference deserialize(Element element) throws DeserializationException {
    // Reads the hostName and port child elements and passes them through the checking constructor.
    String hostName = XMLUtil.parseStringChild(element, "hostName");
    int port = XMLUtil.parseIntChild(element, "port");

      return new RemoteReference(hostName, port);
  }
}
