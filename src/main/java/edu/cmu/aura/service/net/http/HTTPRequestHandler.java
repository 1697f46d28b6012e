package edu.cmu.aura.service.net.http;

/**
 * Process a client request, and return a response to the caller. 
 *
 */
public interface HTTPRequestHandler {
    /**
     * Handle a request from a client, and return a response.
     *
     * @param request The request to process
     * @return Servers response to request.
     */
    public Response handleRequest(Request request);

    /**
     * Indicates of this HTTPRequestHandler supports
     * concurrent invocations of 'handleRequest'.
     */
    public boolean supportsConcurrency();
}
