package edu.cmu.aura.service;

import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.SkelServer;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * A QueryClient served at a port, where services call back with the results of posted queries and
 * triggers. Both are printed unless a subclass overrides them.
 */
public class SimpleClient implements QueryClient {

    protected SkelServer skelServer;
    protected QueryClientSkel queryClientSkel;

    /**
     * Port 0 takes any free port.
     */
    public SimpleClient(int port) throws IOException {
        skelServer = new SkelServer(port);
        queryClientSkel = new QueryClientSkel(this, skelServer);
        skelServer.start();
    }

    public void queryExecuted(int queryId, QueryResult result) throws RemoteException {
        System.out.println("query " + queryId + " executed: " + result);
    }

    public void triggerFired(int triggerId, QueryResult result) throws RemoteException {
        System.out.println("trigger " + triggerId + " fired: " + result);
    }

    public RemoteReference getReference() {
        return queryClientSkel.getReference();
    }
}
