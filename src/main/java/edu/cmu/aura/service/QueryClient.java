/*
 * Callback interface for posting clients. The service side calls queryExecuted or triggerFired
 * with an int id and a QueryResult. getReference supplies the reference that PrimitiveServiceStub
 * sends when posting a query or trigger.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.rpc.RemoteReference;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface QueryClient extends Remote{
	public void queryExecuted (int queryId, QueryResult result) throws RemoteException;
	public void triggerFired (int triggerId, QueryResult result) throws RemoteException;
	public RemoteReference getReference();
}
