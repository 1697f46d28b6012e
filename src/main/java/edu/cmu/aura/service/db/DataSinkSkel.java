package edu.cmu.aura.service.db;

import edu.cmu.aura.service.FunctionNotSupportedException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.rpc.Skel;
import edu.cmu.aura.service.rpc.SkelServer;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Remote skeleton for calling methods in a DataSink
 */
public class DataSinkSkel implements Skel {
    /* Service this skeleton calls methods for */
    protected DataSink dataSink;
    private static final boolean debug = false;

    /**
     * Creates a new skeleton to call methods in dataSink
     * @param dataSink remote data sink we're calling methods in
     * @param skelServer skeleton server we're a skeleton for
     */
    public DataSinkSkel(DataSink dataSink, SkelServer skelServer) {
        this.dataSink = dataSink;
        // Registers this skeleton under every method name it handles. callMethod must accept each
        // name added here.
        skelServer.addSkel("update", this);
        skelServer.addSkel("delete", this);
        skelServer.addSkel("insert", this);
    }

    public Object callMethod(String methodName, ArrayList arglist) throws Exception {
        // Arguments are unpacked by position, in the order DataSinkStub packs them: service name
        // first, then key attributes, then updated attributes. A short list fails with an index
        // exception, and an element of the wrong type fails with a cast exception.
        if (methodName.equals("update")) {
            update((String)arglist.get(0), (ArrayList)arglist.get(1), 
                   (ArrayList)arglist.get(2));
            return null;
        } else if (methodName.equals("delete")) {
            delete((String)arglist.get(0), (ArrayList)arglist.get(1));
            return null;
        } else if (methodName.equals("insert")) {
            insert((String)arglist.get(0), (ArrayList)arglist.get(1));
            return null;
        } else {
            // Any name not registered above is rejected with code 300.
            throw new FunctionNotSupportedException(FunctionNotSupportedException.FUNCTION_NOT_SUPPORTED_ERROR, "no such method: " + methodName);
        }
    }

    /**
     * An update
     * @param attribs modified attributes in the object
     */
    protected void update(String serviceName, ArrayList keyAttribs, ArrayList attribs)
            throws ServiceException, RemoteException{
        dataSink.update(serviceName, keyAttribs, attribs);
    }

    /**
     * Notification that an object has been inserted
     */
    protected void insert(String serviceName, ArrayList attribs)
            throws ServiceException, RemoteException {
        dataSink.insert(serviceName, attribs);
    }

    /**
     * Notification that an object has been deleted
     */
    protected void delete(String serviceName, ArrayList keyAttribs)
            throws ServiceException, RemoteException {
        dataSink.delete(serviceName, keyAttribs);
    }
}
