package edu.cmu.aura.service.db;

import edu.cmu.aura.service.ServiceException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Services that want to receive updates, inserts and deletes implement this interface.
 */
public interface DataSink extends Remote {
    /**
     * An update
     * @param serviceName name of table 
     * @param keyAttribs key attributes
     * @param updateAttribs attributes that have been updated
     * @throws ServiceException
     */
    public void update(String serviceName, ArrayList keyAttribs, ArrayList updateAttribs)
            throws ServiceException, RemoteException;

    /**
     * Notification that an object has been inserted
     */
    public void insert(String serviceName, ArrayList attributes)
            throws ServiceException, RemoteException;

    /**
     * Notification that an object has been deleted
     */
    public void delete(String serviceName, ArrayList keyAttribs)
            throws ServiceException, RemoteException;
}
