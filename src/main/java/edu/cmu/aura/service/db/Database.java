/*
 * Holds a named list of tables and acts both as the query service and as the data sink for them.
 * Queries and posted queries go to one table picked from the service-name list, and evaluation
 * failures become RequestExceptions. Update, insert and delete notifications go to the table with
 * the given name. A read/write lock guards the list: the constructor and addTable take it for
 * writing, while lookups, start and display take it for reading, and every one of them releases it
 * in a finally block. start is meant to run once the tables are added, and the three trigger
 * methods always throw FunctionNotSupportedException.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.FunctionNotSupportedException;
import edu.cmu.aura.service.InternalServiceException;
import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.RequestException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.query.EvaluationException;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.util.RWLock;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * A PrimitiveService. You should subclass this in order to implement specialized data stores.
 */
public class Database implements PrimitiveService, DataSink {
    private String name;
    private ArrayList tables;
    private RWLock rwLock = new RWLock();
    private int port;
    /**
     * When true, getTableIndexByName asks the lock to confirm that its caller already holds a read
     * lock; setting it false skips only that check.
     */
    private static final boolean verifyLocks = true;

    public Database(String name) {
        rwLock.writeLock();
        try {
            this.name = name;
            tables = new ArrayList();
        }
        finally {
            rwLock.release();
        }
    }

    /**
     * Creates update threads for each table that needs one
     */
    public void start() {
        // Tables start their updaters in the order they were added, while the read lock is held.
        rwLock.readLock();
        try {
            for (int i = 0; i < tables.size(); i++) {
                ((Table)tables.get(i)).startUpdaters();
            }
        }
        finally {
            rwLock.release();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Package-private; DatabaseDefTrans sets it from its own port right after it constructs the
     * database.
     */
    void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void addTable(Table table) {
        rwLock.writeLock();
        try {
            tables.add(table);
        }
        finally {
            rwLock.release();
        }
    }


    /**
     * Returns null rather than throwing when no table has the name, so each caller decides what a
     * miss means: update logs it, while insert, delete and the service-name helpers throw
     * NO_SUCH_SERVICE.
     */
    public Table getTableByName(String tableName) {
        rwLock.readLock();
        try {
            int index = getTableIndexByName(tableName);
            if (index >= 0)
                return ((Table)tables.get(index));
            else
                return null;
        }
        finally {
            rwLock.release();
        }
    }

    /**
     * Return index of table named "name". This function assumes a lock is held.
     */
    private int getTableIndexByName(String tableName) {
        // The helper never takes the lock itself and depends on getTableByName holding the read
        // lock around the call.
        if (verifyLocks) {
            rwLock.verifyReadLock();
        }
        // Linear scan with a case-sensitive exact match; if two tables share a name, the one added
        // first wins.
        for (int i = 0; i < tables.size(); i++) {
            if (((Table)tables.get(i)).getName().equals(tableName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Displays db internal state and contents to System.out
     */
    public void display() {
        rwLock.readLock();
        try {
            System.out.println("Database:\t" + name);
            for (int i = 0; i < tables.size(); i++) {
                ((Table)tables.get(i)).display();
                System.out.println();
            }
        }
        finally {
            rwLock.release();
        }
    }

    /**
     * This function may lock a table held by the database.
     */
    public QueryResult query(ArrayList attrNames, ArrayList serviceNames,
                             ExpressionNode predicate, ArrayList sortAttribs, long timePredicate)
                                     throws ServiceException {
        // don't need a lock yet because we don't have a shared structure that we are acting on
        Table table = getTableFromServiceNames(serviceNames);
        // The table lookup sits outside the try, so a bad service name reaches the caller as its
        // own RequestException. Only failures inside the table's query are mapped here: an
        // EvaluationException becomes "error evaluating expression" and any RuntimeException
        // becomes "error executing query", each after its stack trace is printed.
        try {
            return table.query(attrNames, serviceNames, predicate, sortAttribs, timePredicate);
        } catch (EvaluationException ev) {
            ev.printStackTrace();
            throw new RequestException(RequestException.REQUEST_ERROR, "error evaluating expression");
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new RequestException(RequestException.REQUEST_ERROR, "error executing query");
        }
    }

    /**
     * This function may lock a table held by the database.
     */
    public int postQuery(ArrayList attrNames, ArrayList serviceNames, ExpressionNode predicate,
                         ArrayList sortAttribs, long queryInterval, long timePredicate,
                         RemoteReference endPoint)
 throws RemoteException, ServiceException {
        // don't need a lock yet because we don't have a shared structure that we are acting on
        Table table = getTableFromServiceNames(serviceNames);
        // Same mapping as in query; the endpoint and interval pass straight to the table, which
        // returns the id of the posted query.
        try {
            return table.postQuery(attrNames, serviceNames, predicate, sortAttribs,
                                   queryInterval, timePredicate, endPoint);
        } catch (EvaluationException ev) {
            ev.printStackTrace();
            throw new RequestException(RequestException.REQUEST_ERROR, "Exception during evaluation");
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new RequestException(RequestException.REQUEST_ERROR, "error executing query");
        }
    }

    /**
     * This function is currently unsupported
     */
    public int postCondTrigger(ArrayList attribNames, ArrayList serviceNames,
                               ExpressionNode predicate, ArrayList sortAttribs,
                               long queryInterval, long timePredicate, ExpressionNode trigger,
                               RemoteReference endpoint)
            throws RemoteException, ServiceException {
        throw new FunctionNotSupportedException(FunctionNotSupportedException.POST_COND_TRIGGER_NOT_SUPPORTED);
    }

    /**
     * This function is currently unsupported
     */
    public int postModTrigger(ArrayList attribNames, ArrayList serviceNames,
                              ExpressionNode predicate, ArrayList sortAttribs,
                              long queryInterval, long timePredicate, ArrayList modPredAttribs,
                              ArrayList modPredNodes, RemoteReference endPoint)
            throws RemoteException, ServiceException {
        throw new FunctionNotSupportedException(FunctionNotSupportedException.POST_MOD_TRIGGER_NOT_SUPPORTED);
    }

    /**
     * This function is currently unsupported
     */
    public void removeTrigger(String service, int id)
            throws RemoteException, ServiceException {
        throw new FunctionNotSupportedException(FunctionNotSupportedException.FUNCTION_NOT_SUPPORTED_ERROR, "removeTrigger not supported");
    }

    /**
     * Returns the table which the query applies to. Throws ServiceException if the
     * ServiceName attribute is invalid or returns default table if serviceNames is null or
     * empty.
     */
    protected Table getTableFromServiceNames(ArrayList serviceNames) throws ServiceException {
        // Examples: null or an empty list selects the first table added; ["a","b"] is rejected
        // because only one service name is allowed; ["a"] looks up table "a" under the read lock
        // and turns a miss into NO_SUCH_SERVICE.
        if (serviceNames == null || serviceNames.size() == 0) {
            return ((Table)tables.get(0));
        } else if (serviceNames.size() > 1) {
            throw new RequestException(RequestException.REQUEST_ERROR, "query can only contain one service name");
        } else {
            Table table = getTableByName((String)serviceNames.get(0));
            if (table == null) {
                throw new RequestException(RequestException.NO_SUCH_SERVICE,
                                           "No such service:" + serviceNames.get(0).toString());
            }
            return table;
        }
    }

    /**
     * Get the default table if name is null
     */
    protected Table getTableFromServiceName(String serviceName)
            throws RequestException, InternalServiceException {
        Table table;
        if (serviceName == null) {
            // Unlike getTableFromServiceNames, a null name here is accepted only when exactly one
            // table exists; with zero tables or several, it is an internal error and no table is
            // picked.
            if (tables.size() != 1)
                throw new InternalServiceException(InternalServiceException.INTERNAL_ERROR,
                                                   "Expected default Table, but no default exists."
);
            
            table = ((Table)tables.get(0));
        } else {
            table = getTableByName(serviceName);
            if (table == null) {
                throw new RequestException(RequestException.NO_SUCH_SERVICE, "No such service:" + serviceName);
            }
        }
        return table;
    }

    public void removeQuery(String serviceName, int queryId)
            throws ServiceException, RemoteException {
        // A null service name targets the only table; the query id is passed unchanged to that
        // table's removeQuery.
        Table tbl = getTableFromServiceName(serviceName);
        tbl.removeQuery(queryId);
    }

    /**
     * This function may lock a table held by the database.
     */
    public void update(String serviceName, ArrayList keyAttribs, ArrayList attribs)
            throws ServiceException, RemoteException {
        try {
            // An unknown table name is only logged and the update is dropped without an exception,
            // unlike insert and delete; a ServiceException from the table is printed and then
            // rethrown.
            Table table = getTableByName(serviceName);
            if (table != null) {
                // The key attribute list is wrapped in a KeyVal, which the table's
                // updateServiceObject takes to find the object.
                KeyVal keyVal = new KeyVal(keyAttribs);
                table.updateServiceObject(keyVal, attribs);
            } else {
                System.out.println("received update for unknown table: " + serviceName);
            }
        } catch (ServiceException se) {
            se.printStackTrace();
            throw se;
        }
    }

    /**
     * This function may lock a table held by the database.
     */
    public void insert(String serviceName, ArrayList attribs) throws ServiceException {
        Table table = getTableByName(serviceName);
        if (table != null) {
            // The whole attribute list goes to the table unchanged; no KeyVal is built here,
            // unlike update and delete.
            table.insert(attribs);
        } else {
            throw new RequestException(RequestException.NO_SUCH_SERVICE, "No such service:" + serviceName);
        }
    }

    /**
     * This function may lock a table held by the database.
     */
    public void delete(String serviceName, ArrayList keyAttribs) throws ServiceException {
        Table table = getTableByName(serviceName);
        if (table != null) {
            KeyVal keyVal = new KeyVal(keyAttribs);
            table.delete(keyVal);
        } else {
            throw new RequestException(RequestException.NO_SUCH_SERVICE, "No such service:" + serviceName);
        }
    }
}
