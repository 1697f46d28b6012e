/*
 * Service-side proxy for a remote QueryClient. queryExecuted and triggerFired each pack [Integer
 * id, QueryResult] and send the list by name through GenericStub.executeCall, so the order must
 * match QueryClientSkel's casts. Every failure is printed and rethrown as a RemoteException with
 * the original's text.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.rpc.GenericStub;
import edu.cmu.aura.service.rpc.RemoteReference;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class QueryClientStub extends GenericStub implements QueryClient {
	
	private static final boolean debug = false;

	public QueryClientStub(RemoteReference destReference) {
		super(destReference);
	}
	
	public void queryExecuted(int queryId, QueryResult result) throws RemoteException {

		ArrayList argList = new ArrayList();
		argList.add (new Integer (queryId));
		argList.add(result);
		
		try {
			executeCall("queryExecuted", argList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.toString());
		}
	}
	
	public void triggerFired(int queryId, QueryResult result) throws RemoteException {

		ArrayList argList = new ArrayList();
		argList.add (new Integer (queryId));
		argList.add(result);
		
		try {
			executeCall("triggerFired", argList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.toString());
		}
	}

	/**
	 * Returns the destination given to the constructor, held in the inherited dest field.
	 */
	public RemoteReference getReference() {
		return dest;
	}
}
