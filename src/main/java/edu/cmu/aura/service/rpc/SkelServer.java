/*
 * Server side of the RPC. HTTPServer hands each request to handleRequest, which takes the URI path
 * after the leading slash as a resource name and finds the Skel registered for it with addSkel. It
 * deserializes the body as a CallEnvelope, calls the skel and serializes the result into a
 * ReturnEnvelope. Exceptions go back as the return value with status 200, and GenericStub rethrows
 * them on the client. getSkelRef gives this host's name and the port the HTTP server reports.
 */
package edu.cmu.aura.service.rpc;

import edu.cmu.aura.service.PSGlobal;
import edu.cmu.aura.service.net.NetUtil;
import edu.cmu.aura.service.net.http.GeneralHeader;
import edu.cmu.aura.service.net.http.HTTPParseException;
import edu.cmu.aura.service.net.http.HTTPRequestHandler;
import edu.cmu.aura.service.net.http.HTTPServer;
import edu.cmu.aura.service.net.http.Request;
import edu.cmu.aura.service.net.http.Response;
import edu.cmu.aura.service.xml.ObjectSerializer;
import edu.cmu.aura.service.xml.SerializationException;
import edu.cmu.aura.service.xml.XMLUtil;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Element;

public class SkelServer implements HTTPRequestHandler, RemotelyReferable {

  protected HTTPServer httpServer;
  protected HashMap skels;      // name of resource to skel
  protected ObjectSerializer objectSerializer;
  protected Class callEnvClass;
  protected GeneralHeader connectionCloseHdr;
  protected RemoteReference skelRef;
  protected int port;

  private final static boolean debug = false;
  private static boolean debugSerialization;
  private static final boolean timeCalls = false;

  static {
    String dbg = System.getProperty("edu.cmu.aura.service.rpc.DebugSerialization");
    if(dbg!=null && dbg.equals("true")) {
      System.out.println("edu.cmu.aura.service.rpc.DebugSerialization is true");
      debugSerialization = true;
    } else {
      debugSerialization = false;
    }

  }

  public SkelServer(int port) throws IOException {
    httpServer = new HTTPServer(port, this);
    // Stores the port the HTTP server reports instead of the argument, and skelRef is built from
    // that stored value.
    this.port = httpServer.getPort();
    skels = new HashMap();
    objectSerializer = PSGlobal.objectSerializer;

    String hostName = NetUtil.getHostName();
    skelRef = new RemoteReference(hostName, this.port);

    try {
      connectionCloseHdr = new GeneralHeader("Connection", "close");
    } catch (HTTPParseException e) {
      e.printStackTrace();
    }

    try {
      callEnvClass = Class.forName("edu.cmu.aura.service.rpc.CallEnvelope");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public RemoteReference getSkelRef() {
    return skelRef;
  }

  public int getPort() { return port; }

  // starts the server
  public void start() {
    httpServer.start();
  }

  // stops the server
  public void stop() {
    httpServer.stop();
  }

  /**
   * Declares that handleRequest may run concurrently; after construction, skels is only read or
   * changed inside blocks synchronized on the map.
   */
  public boolean supportsConcurrency() { return true; }  
  
  // adds a skel for the resource with a given name
  public void addSkel(String resourceName, Skel skel) {
    synchronized(skels) {
      Object oldSkel = skels.get(resourceName);
      if (oldSkel != null)
        skels.remove(oldSkel);
      skels.put(resourceName, skel);
    }
  }

  // remove the skel with the given name from the RPC server
  public void removeSkel(String resourceName) {
    synchronized(skels) {
      Object oldSkel = skels.get(resourceName);
      if (oldSkel != null)
        skels.remove(resourceName);
    }
  }

  public Response handleRequest(Request r) {
    Response response;
    try {
      r.getContentLength();

      // For "/Foo" the skel name is "Foo". An empty URI makes substring throw before the check,
      // and either failure ends in the exception envelope below.
      String skelName = r.getRequestURI().substring(1);
      if (!r.getRequestURI().startsWith("/"))
        throw new RuntimeException("expected URI to start with '/'");


      Skel skel = null;
      synchronized(skels) {
         skel = (Skel)skels.get(skelName);
      }

      if (skel != null){
        
        if(debugSerialization) System.out.println(r.getBody());
        Element xml = XMLUtil.convertToDom(r.getBody().getBytes(), "callEnvelope");

        CallEnvelope ce = (CallEnvelope)objectSerializer.deserialize(xml, callEnvClass);

        // The skel receives the resource name as methodName, along with the deserialized argument
        // list.
        Object ret = skel.callMethod(skelName, ce.getParameters());
        ReturnEnvelope re = new ReturnEnvelope();
        re.setReturnValue(ret);

        String retXml = objectSerializer.serialize(re, "returnEnvelope");

        if(debugSerialization) System.out.println(retXml);

        response = new Response(200);
        response.setBody(retXml);
      } else {
        // An unknown name yields 500 with Connection: close and no body, which GenericStub's
        // own-HTTP transport turns into a RemoteException.
        System.out.println("can't find skel for: "+skelName);
        response = new Response(500);
        response.addGeneralHeader(connectionCloseHdr);
      }

      return response;
    } catch (Exception e) {
      // Any failure, including the skel's own exception, is serialized as the return value with
      // status 200 so the client can rethrow it, and the connection is closed afterwards.
      try {
      e.printStackTrace();
      System.out.println("returning exception");
      ReturnEnvelope re = new ReturnEnvelope();
      re.setReturnValue(e);
      String retXml = objectSerializer.serialize(re, "returnEnvelope");

      if(debugSerialization) System.out.println("return Envelope:\n"+retXml);

      response = new Response(200);
      response.setBody(retXml);
      response.addGeneralHeader(connectionCloseHdr);
      return response;
      } catch (SerializationException e2) {
            e2.printStackTrace();
            // The client gets a bare 500 only when the exception itself cannot be serialized.
            response = new Response(500); 
            response.addGeneralHeader(connectionCloseHdr);
            return response;
      }
    }
  }
}
