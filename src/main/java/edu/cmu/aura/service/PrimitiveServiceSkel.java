/*
 * Server-side dispatcher for the primitive service's remote calls. It registers itself with a
 * SkelServer under six method names. When one of those calls arrives, callMethod unpacks the
 * positional argument list by index, casts each entry to the type PrimitiveServiceStub packed
 * there, and forwards the call to the wrapped PrimitiveService. Before each query or posting,
 * every attribute requirement in the list is stamped against the server's clock. Query results
 * come back as a QueryResult, postings return a boxed Integer id, and removals return null.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.Skel;
import edu.cmu.aura.service.rpc.SkelServer;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class PrimitiveServiceSkel implements Skel{
	protected PrimitiveService primitiveService;
	
	private static final boolean debug = false;
	
	/**
	 * Each name passed to addSkel needs a matching branch in callMethod. A registered name without
	 * a branch ends in FunctionNotSupportedException.
	 */
	public PrimitiveServiceSkel(PrimitiveService primitiveService, SkelServer skelService){
		this.primitiveService = primitiveService;
		skelService.addSkel("query",this);
		skelService.addSkel("postQuery",this);
		skelService.addSkel("removeQuery",this);
		skelService.addSkel("postCondTrigger",this);
		skelService.addSkel("postModTrigger",this);
		skelService.addSkel("removeTrigger",this);
	} //end constructor
	
	/**
	 * Argument order is positional and must stay in step with PrimitiveServiceStub. For example,
	 * query expects [sAttribs, serviceNames, where, attribReqs, Long timeLimit]. A wrong type or a
	 * short list fails with ClassCastException or IndexOutOfBoundsException, which reaches the
	 * caller through the throws Exception clause.
	 */
	public Object callMethod(String methodName, ArrayList args) throws Exception {
		if(methodName.equals("query")) {
			ArrayList sAttribs = (ArrayList) args.get(0); 
			ArrayList serviceNames = (ArrayList) args.get(1); 
			ExpressionNode where = (ExpressionNode) args.get(2); 
			
			ArrayList attribReqs = (ArrayList) args.get(3);
			// This is an unboxing cast, so a null at index 4 throws NullPointerException.
			final long timeLimit = (Long) args.get(4);
			// ReqUtil.sanityCheckReqs and getUpdateTimeBoundsMillis read the absolute times this
			// step fills in, so it has to happen before the request is handed on.
			updateReqsWithCurTime (attribReqs);
			return query(sAttribs,serviceNames,where,attribReqs,timeLimit);
		} 
		else if(methodName.equals("postQuery")) {
			ArrayList sAttribs = (ArrayList) args.get(0); 
			ArrayList serviceNames = (ArrayList) args.get(1); 
			ExpressionNode where = (ExpressionNode) args.get(2); 
			ArrayList attribReqs = (ArrayList) args.get(3);
			final long timeLimit = (Long) args.get(4);
			final long execInterval = (Long) args.get(5);
			RemoteReference queryClientRef = (RemoteReference) args.get(6);
			
			updateReqsWithCurTime (attribReqs);
			int id = postQuery (sAttribs,serviceNames,where,attribReqs,timeLimit,execInterval,queryClientRef);
			return new Integer (id);
		} 
		else if(methodName.equals("removeQuery")) {
			String serName = (String) args.get(0);
			int queryId = ((Integer) args.get(1)).intValue();
			removeQuery (serName, queryId);
			return null;
		} 
		else if (methodName.equals ("postCondTrigger")) {
			ArrayList sAttribs = (ArrayList) args.get(0); 
			ArrayList serviceNames = (ArrayList) args.get(1); 
			ExpressionNode where = (ExpressionNode) args.get(2);
			ArrayList attribReqs = (ArrayList) args.get(3);
			final long timeLimit = (Long) args.get(4);
			final long execInterval = (Long) args.get(5);
			ExpressionNode trigPred = (ExpressionNode) args.get(6);
			RemoteReference queryClientRef = (RemoteReference) args.get(7);

			updateReqsWithCurTime (attribReqs);
			// Trigger postings and removals go straight to primitiveService. Only query, postQuery
			// and removeQuery pass through the protected helpers below.
			int id = primitiveService.postCondTrigger (sAttribs,serviceNames,where,attribReqs,
			                                           timeLimit,execInterval,trigPred,queryClientRef);
			return new Integer (id);
		} 
		else if (methodName.equals ("postModTrigger")) {
			ArrayList sAttribs = (ArrayList) args.get(0); 
			ArrayList serviceNames = (ArrayList) args.get(1); 
			ExpressionNode where = (ExpressionNode) args.get(2); 
			ArrayList attribReqs = (ArrayList) args.get(3);
			final long timeLimit = (Long) args.get(4);
			final long execInterval = (Long) args.get(5);
			ArrayList trigAttribs = (ArrayList) args.get(6);
			ArrayList trigDeltas = (ArrayList) args.get(7);
			RemoteReference queryClientRef = (RemoteReference) args.get(8);
	
			updateReqsWithCurTime (attribReqs);
			int id = primitiveService.postModTrigger (sAttribs,serviceNames,where,attribReqs,timeLimit,
			                                          execInterval, trigAttribs,trigDeltas,queryClientRef);
			return new Integer (id);
		}
		else if (methodName.equals ("removeTrigger")) {
			String serName = (String) args.get(0);
			int queryId = ((Integer) args.get(1)).intValue();
			primitiveService.removeTrigger (serName, queryId);
			return null;
		}
		else {
			throw new FunctionNotSupportedException(FunctionNotSupportedException.FUNCTION_NOT_SUPPORTED_ERROR, "no such function: " + methodName);
		}
	}
	
	//computes each requirement's absolute update time from the current time
	protected void updateReqsWithCurTime (ArrayList attribReqs) {
		// The clock is read once, so every requirement in one call gets the same base time. A null
		// list or a null entry is skipped.
		long curTime = System.currentTimeMillis();
		
		if (attribReqs == null)
			return;
		
		for (int i=0; i<attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			if (req == null)
				continue;
			req.computeUpdateTimeAbs (curTime);
		}
	}
	
	/**
	 * This and the next two methods are protected hooks: a subclass can override them to change
	 * how query, postQuery and removeQuery are served without touching callMethod.
	 */
	protected QueryResult query(ArrayList sAttribs, ArrayList serviceNames, ExpressionNode where, ArrayList attribReqs, long timeLimit) throws RemoteException, ServiceException {
		return primitiveService.query(sAttribs,serviceNames,where,attribReqs,timeLimit);
	}
	
	protected Integer postQuery (ArrayList sAttribs, ArrayList serviceNames, ExpressionNode expression,
	     ArrayList attribReqs, long timeLimit, long execInterval, RemoteReference queryClientRef)
	     		throws RemoteException, ServiceException {
		int queryId = primitiveService.postQuery (sAttribs,serviceNames,expression,attribReqs,
		                                          timeLimit,execInterval,queryClientRef);
		return new Integer (queryId);
	}		
	     
	protected void removeQuery (String serviceName, int queryId) 
			throws RemoteException, ServiceException{
		primitiveService.removeQuery (serviceName, queryId);
		return;
	}
}
