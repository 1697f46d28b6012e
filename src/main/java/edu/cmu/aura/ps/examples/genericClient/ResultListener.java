/*
 * Receives posted-query results as a SimpleClient and hands each queryID and result to the
 * GenericClient given at construction, which appends them to its display.
 */
package edu.cmu.aura.ps.examples.genericClient;

import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.SimpleClient;

import java.io.IOException;
import java.rmi.RemoteException;

public class ResultListener extends SimpleClient {

    private GenericClient gClient;

    public ResultListener(GenericClient gClient) 
	throws IOException {

	super(0);
	
	this.gClient = gClient;
    }

    public void queryExecuted(int queryID, QueryResult result) 
	throws RemoteException {
	
	gClient.queryExecuted(queryID, result);
    }
}
