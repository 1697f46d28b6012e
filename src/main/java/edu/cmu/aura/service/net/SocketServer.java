package edu.cmu.aura.service.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The <i>SocketServer</i> accepts socket connections to a well known
 * ip:port, and hands off the connect to a supplied <i>RequestHandler</i>.
 * 
 */
public class SocketServer implements Runnable {
    /**
     * Socket that is listening for connections
     */
    protected ServerSocket serverSocket;

    /**
     *  The port that we are waiting for clients on.
     */
    protected int port;

    /**
     * When cleared the server thread that running <i>accept()</i> will stop.
     */
    protected volatile boolean running;

    /**
     * Object to synchronize on.
     */
    protected Object readySynch;
    
    /**
     * Set once the server thread is ready to accept connections.
     */
    protected boolean readyToServe;

    /**
     * Indicates if the server thread has completed it's shutdown.
     */
    protected boolean stopComplete;

    /**
     * The handler for requests to deal with them.
     */
    protected SocketRequestHandler requestHandler;

    /**
     * Constructor to use a specific port.
     *
     * @param port The port to listen for connections on.
     * @param requestHandler Handler for accepted connections.
     */
    public SocketServer(int port, SocketRequestHandler requestHandler) 
            throws IOException {
        this.port = port;
        this.requestHandler = requestHandler;
        readySynch = new Object();
        readyToServe = false;
        serverSocket = new ServerSocket(port);
        // If port was set to 0, this class will set this port to the
        // port that was allocated.
        if (port == 0) {
            this.port = serverSocket.getLocalPort();
        }
    }

    /**
     * Indicate that the SocketServer is ready to serve.
     */
    protected void setReadyToServe() {
        synchronized (readySynch) {
            readyToServe = true;
            readySynch.notifyAll();
        }
    }

    /**
     * Wait until the SocketServer is ready to accept connections
     */
    public void waitUntilReady() {
        synchronized (readySynch) {
            while (!readyToServe) {
                try {
                    readySynch.wait();
                }
                catch (InterruptedException e) {
                }
            }
        }
    }  

    /**
     * Gets the port that this <i>SocketServer</i> is listening
     *  (waiting for connections) on.
     * 
     * @return The port number.
     */
    public int getPort() {
        return port;
    }

    /**
     * Start a thread to wait for connections.
     */
    public void start() {
        synchronized (this) {
            if (!running) {
                running = true;
                Thread serverThread = new Thread(this, "SocketServer");
                serverThread.start();
                waitUntilReady();
            }
        }
    }

    /**
     * Stop accepting connection to the <i>SocketServer</i> and  shutdown the
     * thread used to do accepts.
     */
    public void stop() {
        synchronized (this) {
            stopComplete = false;
            if (running != false) {
                running = false;
                // Create a dummy connection to the server, wake it up and make it
                // exit accept.
                try {
                    Socket dummyClient = new Socket(serverSocket.getInetAddress(), 
                                                    serverSocket.getLocalPort());
                    dummyClient.close();
                } catch (IOException ex) {
                    // Without the wake-up, closing the server socket makes accept() throw.
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Wait until the server shuts down
                while (!stopComplete) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * The main loop for the server.
     * 
     * This loop will accept connections and dispatch them, one at a time to the 
     * <i>RequestHandler</i>
     */
    public void run() {
        try {
            setReadyToServe();
            if (!readyToServe) {
                waitUntilReady();
            }
            for (; running;) {
                try {
                    Socket clientSocket = serverSocket.accept();
                    if (running) {
                    	requestHandler.handleRequest(clientSocket);
                    } else {
                        // Dummy connection made by stop(); just close it.
                        clientSocket.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            synchronized (this) {
                stopComplete = true;
                notifyAll();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Unable to start SocketServer");
        }
    }
}
