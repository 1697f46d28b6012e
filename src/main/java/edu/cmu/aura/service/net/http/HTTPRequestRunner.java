package edu.cmu.aura.service.net.http;

import java.io.IOException;
import java.net.Socket;

/**
 * A simple HTTP request dispatcher.
 * 
 * <p>
 * Reads requests from one client socket on its own thread and hands them
 * to an HTTPRequestHandler.  This class owns the client socket, and does
 * reads/writes for it.
 */
class HTTPRequestRunner
    implements Runnable {
     
    protected Socket clientSocket;
    protected HTTPParser parser;
    protected HTTPRequestHandler httpRequestHandler;

    private final static boolean debug = false;
    private final static boolean verbose = false;

    /**
     * Create an HTTPRequestRunner and set it's processor and start it
     * thread that is dispatching requests.
     *
     * @param client - The client socket to serve.
     * @param httpRequestHandler - Processor that is used to handle requests.
     */
    public HTTPRequestRunner(Socket client,
                             HTTPRequestHandler httpRequestHandler) {
        assert(httpRequestHandler.supportsConcurrency());
        this.httpRequestHandler = httpRequestHandler;
        parser = new HTTPParser();
        setClientSocket(client);
        Thread serverThread = new Thread(this, "HTTPRequestRunner");
        serverThread.start();
    }

    /**
     * Set the socket for this HTTP client. We set things up to
     * work with one client socket over multiple requests.
     */
    public void setClientSocket(Socket client) {
        this.clientSocket = client;
    }

    /**
     * Thread to wait for and process internal HTTP requests.
     */
    public void run() {
        try {
            for (;;) {
                Request request = parser.parseRequest(clientSocket.getInputStream());
                if (request == null) {
                    // No more data, close the socket.
                    clientSocket.close();
                    break;
                }

                Response response = httpRequestHandler.handleRequest(request);
                clientSocket.getOutputStream().write(response.toString().getBytes());
                // If a connection close is requested then
                // close this socket.
                if (response.containsGeneralHeader(GeneralHeader.GH_CONNECTION, "close")) {
                    clientSocket.close();
                    clientSocket = null;
                    System.out.println("closing socket");
                }
                if (clientSocket == null) {
                    break;
                }
            }
        } catch (HTTPParseException parseException) {
            parseException.printStackTrace();
            Response response = new Response(400);

            // The socket is closed even when the write fails.
            try (Socket socket = clientSocket) {
                socket.getOutputStream().write(response.toString().getBytes());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Response response = new Response(500);

            // The socket is closed even when the write fails.
            try (Socket socket = clientSocket) {
                socket.getOutputStream().write(response.toString().getBytes());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
