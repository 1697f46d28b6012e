/*
 * Bundles one posted-query result with the client that receives it, the source to tell if delivery
 * fails, and the query ID; PQResultSender queues these.
 */
package edu.cmu.aura.service;

public class PQResult {

    protected QueryClient client;
    protected QueryResult result;
    protected PQResultSource source;
    /**
     * The same ID goes to the client's queryExecuted and, on failure, to the source's
     * errorSendingPQResult.
     */
    protected int queryID;
    
    public PQResult(QueryClient client,
                    QueryResult result,
                    PQResultSource source,
                    int queryID)
    {
        this.client = client;
        this.result = result;
        this.source = source;
        this.queryID = queryID;
    }

    public QueryClient getClient() {
        return client;
    }

    public QueryResult getResult() {
        return result;
    }

    public PQResultSource getSource() {
        return source;
    }

    public int getQueryID() {
        return queryID;
    }
    
}
