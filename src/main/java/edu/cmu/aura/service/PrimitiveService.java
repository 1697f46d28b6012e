package edu.cmu.aura.service;

import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.rpc.RemoteReference;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Remote service interface for one-time queries, posted queries and triggers.
 */
public interface PrimitiveService extends Remote {
    
    /**
     * This and the other null constants below are all plain null, so an implementation can't tell
     * one from another or from a bare null.
     */
    public static final ArrayList ALL_ATTRIBS = null;

    // select all services
    public static final ArrayList DEFAULT_SERVICE = null;
    public static final String DEFAULT_SERVICE_NAME = null;

    public static final ExpressionNode SELECT_ALL = null;

    public static final ArrayList NO_REQS = null;

    /**
     * Long.MAX_VALUE means no limit, so any timeLimit arithmetic must not add to it.
     */
    public static final long NO_TIME_LIMIT = Long.MAX_VALUE;

    // one-time query
    public static final long DEFAULT_EXEC_INTERVAL = 0;

    public static final ArrayList ANY_CHANGE = null;
    
    public static final String RELATION_ATTRIB = "relation";
    
    /**
     * timeLimit bounds how long this one query may take, and NO_TIME_LIMIT lifts that bound.
     */
    public QueryResult query(
            ArrayList selectedAttribs,
            ArrayList serviceNames,
            ExpressionNode whereExpression,
            ArrayList attribReqs,
            long timeLimit)
            throws RemoteException, ServiceException;

    /**
     * Keeps running the query and sends results to queryClient until timeLimit runs out.
     */
    public int postQuery(
            ArrayList selectedAttribs,
            ArrayList serviceNames,
            ExpressionNode whereExpression,
            ArrayList attribReqs,
            long minUpdateInterval, // minimum auraService query interval
            long timeLimit, // max-lifetime of posted query
            RemoteReference queryClient)
            throws RemoteException, ServiceException;

    /**
     * PostQueryWorker calls this with a null serviceName and the posted query's ID.
     */
    public void removeQuery(
            String serviceName,
            int queryID)
            throws RemoteException, ServiceException;

    /**
     * @param selectedAttribs ArrayList
     * @param serviceNames ArrayList
     * @param whereExpression ExpressionNode
     * @param attribReqs ArrayList
     * @param timeLimit long maximum wait time after injection of auraService
     * @param execInterval long minimum time between two query executions
     * @param condition ExpressionNode
     * @param callback RemoteReference
     * @throws java.rmi.RemoteException
     * @throws ServiceException
     * @return int
     */
    public int postCondTrigger(ArrayList selectedAttribs,
                               ArrayList serviceNames,
                               ExpressionNode whereExpression,
                               ArrayList attribReqs,
                               long timeLimit,
                               long execInterval, // minimum auraService query interval
                               ExpressionNode condition,
                               RemoteReference callback)
            throws RemoteException, ServiceException;

    /**
     * postModTrigger registers a new modification trigger.
     * 
     * @param selectedAttribs ArrayList
     * @param serviceNames ArrayList
     * @param whereExpression ExpressionNode
     * @param attribReqs ArrayList
     * @param timeLimit long
     * @param execInterval long
     * @param modifiedAttribs ArrayList
     * @param modificationReqs ArrayList
     * @param callback RemoteReference
     * @throws java.rmi.RemoteException
     * @throws ServiceException
     * @return int
     */
    public int postModTrigger(ArrayList selectedAttribs,
                              ArrayList serviceNames,
                              ExpressionNode whereExpression,
                              ArrayList attribReqs,
                              long timeLimit,
                              long execInterval, // minimum auraService query interval
                              ArrayList modifiedAttribs,
                              ArrayList modificationReqs,
                              RemoteReference callback)
            throws RemoteException, ServiceException;
    
    /**
     * Takes a serviceName and an ID, in the same form as removeQuery.
     */
    public void removeTrigger(String serviceName, int queryID)
            throws RemoteException, ServiceException;

}
