package edu.cmu.aura.service.net;

import java.net.Socket;

/**
 * Processes requests arriving on a socket.
 * 
 * <p>
 * This is used when a "serversocket" accepts a request,
 * it hands the socket to a <i>SocketRequestHandler</i> to process.
 * <p>
 * The <i>SocketRequestHandler</i> normally should have it's own thread 
 * that process the request.
 * 
 */
public interface SocketRequestHandler {
    /**
     * Process a request from <code>socket</code>.
     * 
     * @param socket The socket to handle the request on.
     */
    public void handleRequest(Socket socket);
}
