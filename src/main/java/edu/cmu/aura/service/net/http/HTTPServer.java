package edu.cmu.aura.service.net.http;

import edu.cmu.aura.service.net.SocketRequestHandler;
import edu.cmu.aura.service.net.SocketServer;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * HTTPServer for processing HTTP 1.1 requests.
 * 
 * <p>
 * Requests are dispatched to an instance of HTTPRequestHandler.
 */
public class HTTPServer
    implements SocketRequestHandler {

    private SocketServer socketServer;
    
    private HTTPRequestHandler httpRequestHandler;

    /**
     * If set we the socket to <code>TcpNoDelay(true)</code>.
     */
    private boolean tcpNoDelay;

    private final static boolean debug = false;
    private final static boolean verbose = false;

    /**
     * Create a HTTPServer listening on the specified port
     * 
     * @param port  The port to listen on
     * @param httpRequestHandler Processor for this request.
     */
   public HTTPServer(int port, HTTPRequestHandler httpRequestHandler) throws IOException {
        socketServer = new SocketServer(port, this);
        this.httpRequestHandler = httpRequestHandler;
    }

    /**
     * Gets the port that this <i>HTTPServer</i> is listening
     *  (waiting for connections) on.
     * 
     * @return The port number.
     */
    public int getPort() {
        return socketServer.getPort();
    }

    /**
     * Set <code>TcpNoDelay(true)</code> on each socket.
     * 
     * @param tcpNoDelay Whether to disable Nagle's algorithm on client sockets.
     */
    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * Start a thread to wait for connections.
     */
    public void start() {
        socketServer.start();
    }

    /**
     * Stop accepting connection to the <i>HTTPServer</i> and  shutdown the
     * thread used to do accepts.
     */
    public void stop() {
        socketServer.stop();
    }

    /**
     * Handle a socket request from a client.
     * 
     * @param clientSocket  The client socket.
     */
    public void handleRequest(Socket clientSocket) {
        // If socket should run without nagles algorithm on,
        // then set that.
        if (tcpNoDelay) {
            try {
                clientSocket.setTcpNoDelay(tcpNoDelay);
            }
            catch (SocketException ex) {
                System.out.println("HTTPServer unable to set tcpNoDelay");
            }
        }

        if (httpRequestHandler.supportsConcurrency()) {
        	// Our client handler will loop waiting for requests from this client.
		    // This thread is the only thread that is writes output to the client.
            new HTTPRequestRunner(clientSocket, httpRequestHandler);
        }
        else {
        	throw new RuntimeException("non-threaded request handler support not implemented"); 
        }
    }

    public static void main(String[] args) {
          try {
            if (args.length != 0) {
                System.out.println("args: <none>");
            }
            // Answers every request with an empty 200 OK.
            HTTPServer server = new HTTPServer(80, new HTTPRequestHandler() {
                public Response handleRequest(Request request) {
                    return new Response(200);
                }

                public boolean supportsConcurrency() {
                    return true;
                }
            });
            server.start();
            System.out.println("started");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
