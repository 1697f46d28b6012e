/*
 * Client-side DataSink that forwards each call over the RPC layer to a remote skeleton. Each
 * method packs its arguments into a list, calls executeCall with the method name that DataSinkSkel
 * registers, and ignores any result. A ServiceException from the call is rethrown unchanged; any
 * other exception becomes a RemoteException that carries only the original's toString text, not
 * its stack trace.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.rpc.GenericStub;
import edu.cmu.aura.service.rpc.RemoteReference;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class DataSinkStub extends GenericStub implements DataSink {
    private static final boolean debug = false;

    public DataSinkStub(String serverHost, int serverPort) {
        super(new RemoteReference(serverHost, serverPort));
    }

    public DataSinkStub(RemoteReference server) {
        super(server);
    }

    public void update(String serviceName, ArrayList keyAttribList, ArrayList updateAttribList)
            throws ServiceException, RemoteException {
        // Argument order is the wire contract: DataSinkSkel casts index 0 to the service name, 1
        // to the key attributes and 2 to the updated attributes, so reordering here breaks the
        // remote side.
        ArrayList arglist = new ArrayList();
        arglist.add(serviceName);
        arglist.add(keyAttribList);
        arglist.add(updateAttribList);
        try {
            executeCall("update", arglist);
        } catch (ServiceException se) {
            throw se;
        } catch (Exception e) {
            throw new RemoteException(e.toString());
        }
    }

    /**
     * Notification that an object has been inserted
     */
    public void insert(String serviceName, ArrayList attribs)
            throws ServiceException, RemoteException {
        ArrayList arglist = new ArrayList();
        arglist.add(serviceName);
        arglist.add(attribs);
        try {
            executeCall("insert", arglist);
        } catch (ServiceException se) {
            throw se;
        } catch (Exception e) {
            throw new RemoteException(e.toString());
        }
    }

    /**
     * Notification that an object has been deleted
     */
    public void delete(String serviceName, ArrayList keyAttribs)
            throws ServiceException, RemoteException {
        ArrayList arglist = new ArrayList();
        arglist.add(serviceName);
        arglist.add(keyAttribs);
        try {
            executeCall("delete", arglist);
        } catch (ServiceException se) {
            throw se;
        } catch (Exception e) {
            throw new RemoteException(e.toString());
        }
    }

}
