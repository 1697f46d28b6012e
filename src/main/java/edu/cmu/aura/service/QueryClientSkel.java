/*
 * Receiving side of QueryClient callbacks. It registers for queryExecuted and triggerFired with a
 * SkelServer and unpacks the Integer id and QueryResult that QueryClientStub packs at indexes 0
 * and 1. It then forwards both to the wrapped QueryClient. getReference returns the SkelServer's
 * own reference.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.Skel;
import edu.cmu.aura.service.rpc.SkelServer;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class QueryClientSkel implements Skel{
	protected QueryClient queryClient;
	protected SkelServer skelServer;
	
	private static final boolean debug = false;
	
	public QueryClientSkel(QueryClient queryClient, SkelServer skelServer){
		this.queryClient = queryClient;
		this.skelServer = skelServer;
		skelServer.addSkel("queryExecuted", this);
		skelServer.addSkel("triggerFired", this);
	}
	
	/**
	 * The casts throw ClassCastException if the argument order differs from QueryClientStub's.
	 */
	public Object callMethod(String methodName, ArrayList args) throws Exception {
		if (methodName.equals("queryExecuted")) {
			queryExecuted (((Integer) args.get(0)).intValue(), (QueryResult) args.get(1));
			return null;
		} 
		else if (methodName.equals("triggerFired")) {
			queryClient.triggerFired (((Integer) args.get(0)).intValue(), (QueryResult) args.get(1));
			return null;
		} 
		else
			throw new FunctionNotSupportedException(FunctionNotSupportedException.FUNCTION_NOT_SUPPORTED_ERROR, "no such method: " + methodName);
	}
	
	/**
	 * Protected, so a subclass can intercept queryExecuted. triggerFired has no such hook and goes
	 * straight to queryClient.
	 */
	protected void queryExecuted (int queryId, QueryResult result) 
			throws RemoteException{
		queryClient.queryExecuted(queryId, result);	
	}
	
	public RemoteReference getReference() {
		return skelServer.getSkelRef();
	}		
}
