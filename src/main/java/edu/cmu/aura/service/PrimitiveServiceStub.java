/*
 * Client-side proxy for PrimitiveService. Each method packs its arguments into an ArrayList in a
 * fixed order, sends the list through GenericStub.executeCall under the name PrimitiveServiceSkel
 * registered, and casts the reply. The order and the boxing (Long for times, Integer for ids) must
 * match the skeleton's index casts. A ServiceException thrown by the call is rethrown unchanged,
 * while any other exception becomes a java.rmi.RemoteException carrying only the original's text.
 * The typed getters build a single-condition equality query and return the first attribute's
 * value.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.query.CondTrigger;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.query.ModTrigger;
import edu.cmu.aura.service.query.PostedQuery;
import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.rpc.GenericStub;
import edu.cmu.aura.service.rpc.RemoteReference;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class PrimitiveServiceStub extends GenericStub implements PrimitiveService {
	
	private static final boolean debug = false;
	/**
	 * When true, the catch blocks in query and the post methods print the stack trace before
	 * wrapping; removeQuery and removeTrigger never print it.
	 */
	private static final boolean debugRemoteExceptions = true;	//print stack for rpc.RemoteExceptions to stderr

	public PrimitiveServiceStub(String host, int port) {
		super(new RemoteReference(host, port));
	}
	
	public PrimitiveServiceStub(RemoteReference destReference) {
		super(destReference);
	}
	
	/**
	 * Flattens a Query into the positional form; q must be non-null.
	 */
	public QueryResult query(Query q) throws RemoteException, ServiceException {
		return query(q.getSAttribs(), q.getServiceNames(), q.getExpression(), q.getAttribReqs(), q.getTimeLimit());
	}	
	
	public QueryResult query(ArrayList sAttribs, ArrayList serviceNames, ExpressionNode expression, ArrayList attribReqs, long timeLimit) throws RemoteException, ServiceException {
		QueryResult myReturnVal;

		ArrayList argList = new ArrayList();
		argList.add(sAttribs);
		argList.add(serviceNames);
		argList.add(expression);
		argList.add(attribReqs);
		// Boxed as Long because the skeleton casts index 4 to Long.
		argList.add(new Long(timeLimit));
		
		try {
			myReturnVal = (QueryResult) executeCall("query", argList);
		} catch (ServiceException ue) {
			throw ue;
		} catch (Exception e) {
			if (debugRemoteExceptions) {
				e.printStackTrace();
			}
			// Only the exception's toString survives; the caller loses its type and stack trace.
			throw new RemoteException(e.toString());
		}
		
		return myReturnVal;
	}
	
	/**
	 * The reference sent is the one the posted query's client object reports, so
	 * q.getQueryClient() must be non-null.
	 */
	public int postQuery (PostedQuery q) throws RemoteException, ServiceException {
		return postQuery (q.getSAttribs(), q.getServiceNames(), q.getExpression(),
		                  q.getAttribReqs(), q.getTimeLimit(), q.getExecInterval(),
		                  q.getQueryClient().getReference());
	}
	
	public int postQuery (ArrayList sAttribs, ArrayList serviceNames, ExpressionNode expression,
	     ArrayList attribReqs, long timeLimit, long execInterval, RemoteReference queryClientRef)
	     	throws RemoteException, ServiceException {
		Integer queryId;

		ArrayList argList = new ArrayList();
		argList.add(sAttribs);
		argList.add(serviceNames);
		argList.add(expression);
		argList.add(attribReqs);
		argList.add(new Long(timeLimit));
		argList.add(new Long(execInterval));
		argList.add (queryClientRef);
		
		try {
			queryId = (Integer) executeCall("postQuery", argList);
		} catch (ServiceException ue) {
			throw ue;
		} catch (Exception e) {
			if (debugRemoteExceptions) {
				e.printStackTrace();
			}
			throw new RemoteException(e.toString());
		}
		
		// If the call returns null, intValue throws NullPointerException.
		return queryId.intValue();
	}

	/**
	 * Here every exception, ServiceException included, becomes a RemoteException, matching this
	 * method's throws clause.
	 */
	public void removeQuery (String serviceName, int queryId) throws RemoteException{
		ArrayList argList = new ArrayList();
		argList.add (serviceName);
		argList.add (new Integer (queryId));
		
		try {
			executeCall("removeQuery", argList);
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}	
	}
	
	public int postCondTrigger (CondTrigger t) throws RemoteException, ServiceException {
		return postCondTrigger (t.getSAttribs(), t.getServiceNames(), t.getExpression(),
		                        t.getAttribReqs(), t.getTimeLimit(), t.getExecInterval(),
		                        t.getTriggerExpression(), t.getQueryClient().getReference());
	}	
	
	public int postCondTrigger (ArrayList sAttribs, ArrayList serviceNames, ExpressionNode expression,
	                            ArrayList attribReqs, long timeLimit, long execInterval,
	                            ExpressionNode triggerExpression, RemoteReference queryClientRef)
	     		throws RemoteException, ServiceException {
		Integer queryId;

		ArrayList argList = new ArrayList();
		argList.add (sAttribs);
		argList.add (serviceNames);
		argList.add (expression);
		argList.add (attribReqs);
		argList.add (new Long (timeLimit));
		argList.add (new Long (execInterval));
		// Index 6 holds the trigger expression and index 7 the client reference. postModTrigger
		// instead puts trigAttribs and trigDeltas at 6 and 7 and the reference at 8.
		argList.add (triggerExpression);
		argList.add (queryClientRef);
		
		try {
			queryId = (Integer) executeCall("postCondTrigger", argList);
		} catch (ServiceException ue) {
			throw ue;
		} catch (Exception e) {
			if (debugRemoteExceptions) {
				e.printStackTrace();
			}
			throw new RemoteException(e.toString());
		}
		
		return queryId.intValue();
	}

	public int postModTrigger (ModTrigger trigger) throws RemoteException, ServiceException {
		return postModTrigger (trigger.getSAttribs(), trigger.getServiceNames(), trigger.getExpression(),
	                           trigger.getAttribReqs(), trigger.getTimeLimit(), trigger.getExecInterval(),
                               trigger.getTriggerAttribs(), trigger.getTriggerDeltas(),
                               trigger.getQueryClient().getReference());
	}
	
	
	public int postModTrigger (ArrayList sAttribs, ArrayList serviceNames, ExpressionNode expression,
	                           ArrayList attribReqs, long timeLimit, long execInterval,
	                           ArrayList trigAttribs, ArrayList trigDeltas, RemoteReference queryClientRef)
	     		throws RemoteException, ServiceException {
		Integer queryId;

		ArrayList argList = new ArrayList();
		argList.add (sAttribs);
		argList.add (serviceNames);
		argList.add (expression);
		argList.add (attribReqs);
		argList.add (new Long (timeLimit));
		argList.add (new Long (execInterval));
		argList.add (trigAttribs);
		argList.add (trigDeltas);
		argList.add (queryClientRef);
		
		try {
			queryId = (Integer) executeCall("postModTrigger", argList);
		} catch (ServiceException ue) {
			throw ue;
		} catch (Exception e) {
			if (debugRemoteExceptions) {
				e.printStackTrace();
			}
			throw new RemoteException(e.toString());
		}
		
		return queryId.intValue();
	}

	public void removeTrigger (String serviceName, int triggerId) throws RemoteException{
		ArrayList argList = new ArrayList();
		argList.add (serviceName);
		argList.add (new Integer (triggerId));
		
		try {
			executeCall("removeTrigger", argList);
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}	
	}	

	/**
	 * Each typed getter casts getObject's result to one wrapper type. A value of another wrapper,
	 * such as an Integer read through getLong, throws ClassCastException, and a null value throws
	 * NullPointerException.
	 */
	public double getDouble(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Double) getObject(serviceName, attribName, keyVal)).doubleValue();
	}
	
	public float getFloat(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Float) getObject(serviceName, attribName, keyVal)).floatValue();
	}
	
	public long getLong(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Long) getObject(serviceName, attribName, keyVal)).longValue();
	}
	
	public int getInt(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Integer) getObject(serviceName, attribName, keyVal)).intValue();
	}
	
	public short getShort(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Short) getObject(serviceName, attribName, keyVal)).shortValue();
	}
	
	public char getChar(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Character) getObject(serviceName, attribName, keyVal)).charValue();
	}
		
	public boolean getBoolean(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException {
		return ((Boolean) getObject(serviceName, attribName, keyVal)).booleanValue();
	}
		
	public String getString(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException{
		return (String) getObject(serviceName, attribName, keyVal);
	}
	
	/**
	 * Builds a query whose sAttribs list holds only serviceName, whose service list is
	 * DEFAULT_SERVICE, and whose condition is attribName equal to keyVal. It passes no
	 * requirements and the largest long as the time limit.
	 */
	protected final Object getObject(String serviceName, String attribName, Object keyVal) throws RemoteException, ServiceException{
		
		//build the query
		ArrayList sAttribs = new ArrayList();
		sAttribs.add(serviceName);
		ExpressionNode where = new LeafNode(LeafNode.OP_EQ, attribName, keyVal);
		
		
		QueryResult resultSet;
		resultSet = query(sAttribs, PrimitiveService.DEFAULT_SERVICE, where, PrimitiveService.NO_REQS, Long.MAX_VALUE);
		
		//value of the first attribute in the first attribute set
		return ((Attribute) resultSet.getAttributeSet(0).get(0)).getValue();
	}     
}
