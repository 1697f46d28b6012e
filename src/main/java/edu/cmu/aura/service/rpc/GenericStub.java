/*
 * Client side of an XML-over-HTTP RPC. Subclasses call executeCall with a method URI and an
 * argument list; it wraps them in a CallEnvelope, POSTs the XML to dest's host and port, and
 * deserializes the reply as a ReturnEnvelope. The transport is chosen once per JVM in the static
 * block. It is either HttpURLConnection or the package's own Request and HTTPParser over a Socket
 * that can stay open between calls. dest must be set before executeCall, since the URL is built
 * from it.
 */
package edu.cmu.aura.service.rpc;

import edu.cmu.aura.service.PSGlobal;
import edu.cmu.aura.service.net.http.GeneralHeader;
import edu.cmu.aura.service.net.http.HTTPParseException;
import edu.cmu.aura.service.net.http.HTTPParser;
import edu.cmu.aura.service.net.http.Request;
import edu.cmu.aura.service.net.http.Response;
import edu.cmu.aura.service.xml.DeserializationException;
import edu.cmu.aura.service.xml.ObjectSerializer;
import edu.cmu.aura.service.xml.SerializationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;

public abstract class GenericStub {

  protected RemoteReference dest;

  protected ObjectSerializer objectSerializer;
  protected Class returnEnvelopeClass;
  /**
   * Socket for the own-HTTP transport, kept between calls only under persistent HTTP; null means
   * the next call opens a new one.
   */
  protected Socket httpSocket;

  protected static boolean useJavaHttp;
  protected static boolean usePersistentHttp;	// whether to reuse HTTP connections
  
  private final static boolean debug = false;
  private static boolean debugSerialization;
  private final static boolean debugHttp = false;

  private static boolean verbose;


  static {
    
    // Verbose and DebugSerialization turn on only for the exact string "true", while
    // UsePersistentHTTP and UseJavaHTTP turn on for any value other than "false", so "yes" enables
    // them.
    String useJavaHttpProp = System.getProperty("edu.cmu.aura.service.rpc.UseJavaHTTP");
    String persistentProp = System.getProperty("edu.cmu.aura.service.rpc.UsePersistentHTTP");
    String verboseProp = System.getProperty("edu.cmu.aura.service.rpc.Verbose");
    if(verboseProp!=null && verboseProp.equals("true")) {
       verbose = true;
    } else {
       verbose = false;
    }
    if(persistentProp!=null) {
       usePersistentHttp = !persistentProp.equals("false");
    } else {
       usePersistentHttp = false; 
    }
    if(useJavaHttpProp!=null) {
       useJavaHttp = !useJavaHttpProp.equals("false");
    } else {
       // Without the property, the default is a double comparison: "1.8" parses to 1.8 and "11" to
       // 11.0, both at least 1.3 and so true, while "1.2" gives false.
       useJavaHttp = (Double.parseDouble(System.getProperty("java.specification.version")) >= 1.3);
    }
    if(usePersistentHttp && useJavaHttp) {
       // Throwing in a static block fails class initialization, so the first use of GenericStub
       // raises ExceptionInInitializerError and the class stays unusable in this JVM.
       throw new RuntimeException("Persistent HTTP currently must not use Java HTTP");
    }
    if(verbose) {
       if(useJavaHttp) {
          System.out.println("Using Java for client HTTP.");
       } else {
          System.out.println("Using edu.cmu.aura.service.net.http for client HTTP");
       }
    }
    String dbg = System.getProperty("edu.cmu.aura.service.rpc.DebugSerialization");
    if(dbg!=null && dbg.equals("true")) {
      System.out.println("edu.cmu.aura.service.rpc.DebugSerialization is true");
      debugSerialization = true;
    } else {
      debugSerialization = false;
    }
 
  }

  public GenericStub() {
    objectSerializer = PSGlobal.objectSerializer;
    try {
      returnEnvelopeClass = Class.forName("edu.cmu.aura.service.rpc.ReturnEnvelope");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public GenericStub(RemoteReference dest) {
    this.dest = dest;
    objectSerializer = PSGlobal.objectSerializer;
    try {
      returnEnvelopeClass = Class.forName("edu.cmu.aura.service.rpc.ReturnEnvelope");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public void setDest(RemoteReference dest) {
    this.dest = dest;
  } 

  /**
   * Returns the deserialized return value, or null when the reply has no body. If the server sent
   * back an Exception as the value, it throws that Exception instead.
   */
  protected Object executeCall(String methodUri, ArrayList parameters) throws Exception {
    try {
      CallEnvelope ce = new CallEnvelope();
      ce.setParameters(parameters);
      String body = objectSerializer.serialize(ce, "callEnvelope");

      if(debugSerialization) System.out.println(body);

      HttpURLConnection connection = null;
      OutputStream out = null;
      
      String url = "http://" + dest.getHostName() + ":" + dest.getPort() + "/" + methodUri;
      if(useJavaHttp) {
        connection = (HttpURLConnection)(new URL(url)).openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        out = connection.getOutputStream();
        out.write(body.getBytes());
        httpSocket = null;
      } else {
        Request r = new Request(Request.M_POST, "/"+methodUri);
        r.setBody(body);
        // Without persistence, the request asks the server to close the connection, matching the
        // socket close after each reply below.
        if(!usePersistentHttp) {
           r.addGeneralHeader(new GeneralHeader(GeneralHeader.GH_CONNECTION, "close"));
        }
        if(httpSocket==null) httpSocket = new Socket(dest.getHostName(), dest.getPort());
        out = httpSocket.getOutputStream();
        out.write(r.toString().getBytes());
      }
      out.flush();

      if(useJavaHttp) {
        out.close();
        InputStream in = connection.getInputStream();
        int contentLength = connection.getContentLength();
        // A length of zero, or -1 when the server sends none, skips decoding and returns null.
        if (contentLength > 0) {
          // the reply's bytes are decoded together, in the charset the server encoded them with
          byte[] bytes = new byte[contentLength];
          int i;
          // Reads exactly contentLength bytes one at a time; a stream that ends early raises
          // RemoteException instead of parsing a truncated reply.
          for (i=0; i<contentLength; i++) {
            int c = in.read();
            if (c < 0)
              throw new RemoteException("unexpected EOF");
            bytes[i] = (byte)c;
          }
          String reply = new String(bytes);
          if(debugSerialization)
            System.out.println(reply);
          ReturnEnvelope returnEnv = (ReturnEnvelope)objectSerializer.deserialize(reply, "returnEnvelope", returnEnvelopeClass);
          connection.disconnect();

          Object ret = returnEnv.getReturnValue();
          // Server-side exceptions arrive as the return value from SkelServer.handleRequest and
          // are rethrown here.
          if(ret instanceof Exception) {
            throw (Exception)ret;
          } else {
            return ret;
          } 
        } else {
          connection.disconnect();
          return null;
        }
      } else { // from edu.cmu.aura.service.net.http
        InputStream in = httpSocket.getInputStream();
        HTTPParser httpp = new HTTPParser();
        Response r;
        try {
          r = httpp.parseResponse(in);
        } catch (HTTPParseException e) {
          // the connection is in an unknown state: the next call opens a new one
          httpSocket.close();
          httpSocket = null;
          throw e;
        }
        // The socket is kept only when persistence is on and the server did not answer with
        // Connection: close.
        if(!usePersistentHttp || r.containsGeneralHeader(GeneralHeader.GH_CONNECTION, "close")) {
           httpSocket.close();
           httpSocket = null;
        }
        // SkelServer answers 500 when no skel matches or when an exception envelope cannot be
        // serialized, and that reaches the caller as a RemoteException naming the URL.
        if (r.getStatusCode() != 200) {
          throw new RemoteException("HTTP status " + r.getStatusCode() + " for " + url);
        }
        int contentLength = r.getContentLength();
        if(debugSerialization)
          System.out.println(r.getBody());
        if (contentLength > 0) {
          String retXml = r.getBody();
          ReturnEnvelope returnEnv = (ReturnEnvelope)objectSerializer.deserialize(retXml, "returnEnvelope", returnEnvelopeClass);
          Object ret = returnEnv.getReturnValue();
          if(ret instanceof Exception) {
            throw (Exception)ret;
          } else {
            return ret;
          } 
        } else {
          // the socket may already have been closed above
          if(httpSocket!=null) {
            httpSocket.close();
            httpSocket = null;
          }
          return null;
        }
      }
    } catch (SerializationException e) {
      throw new RemoteException("SerializationException occurred",e);
    } catch (DeserializationException e) {
      throw new RemoteException("DeserializationException occurred",e);
    } catch (IOException e) {
      throw new RemoteException("IOException occurred", e);
    }
  }
 
  
}
