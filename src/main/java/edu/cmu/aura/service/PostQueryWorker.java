/*
 * Passes the posted query's exec interval to Target as the period, and update does the work of
 * each run. An update first checks the time limit, counted from postTime, then asks SimpleService
 * to compute the result. It then either sends the result or lets triggerFires decide whether to
 * send it. Any exception removes the query through SimpleService.removeQuery.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.gather.Target;
import edu.cmu.aura.service.query.SimpleEqualityCondTrigger;
import edu.cmu.aura.service.query.SimpleEqualityModTrigger;
import edu.cmu.aura.service.query.SimpleEqualityPostedQuery;

/**
 * Runs one posted query at its exec interval and pushes each result to the query's client, a
 * trigger's result only when the trigger fires. The query ends once its time limit has run out.
 */
public class PostQueryWorker extends Target {

    protected SimpleService simpleService;
    protected SimpleEqualityPostedQuery postedQuery;
    /**
     * Set when the worker is constructed, so the time limit counts from then. Example: with a
     * limit of 60000 and a post at 1000, the first update at or after 61000 removes the query.
     */
    protected long postTime = System.currentTimeMillis();
    
    public PostQueryWorker( SimpleService simpleService,
                            SimpleEqualityPostedQuery postedQuery)
    {
        super( postedQuery.getExecInterval());
        this.simpleService = simpleService;
        this.postedQuery = postedQuery;
    }

    public void update() {
        try {
            if( System.currentTimeMillis() - postTime >= postedQuery.getTimeLimit()) {
                // Passes a null service name, and the query is not run again on this call.
                simpleService.removeQuery( null, postedQuery.getQueryID());
                return;
            }
            System.out.println( "executing posted query: "+postedQuery.getQueryID());
            QueryResult result = simpleService.computeQueryResult( postedQuery);
            // A plain posted query sends every result; the two trigger kinds send a result only
            // when triggerFires returns true.
            if( !(postedQuery instanceof SimpleEqualityCondTrigger || postedQuery instanceof SimpleEqualityModTrigger))
                postedQuery.getQueryClient().queryExecuted( postedQuery.getQueryID(), result);
            else if( simpleService.triggerFires( postedQuery, result))
                postedQuery.getQueryClient().triggerFired( postedQuery.getQueryID(), result);
        }
        catch( Exception e) {
            // Any exception, including a RemoteException from the client, removes the query, so a
            // client that cannot be reached stops receiving calls.
            try {
                simpleService.removeQuery( null, postedQuery.getQueryID());
            }
            catch( ServiceException e1) {
                // A failure of the removal itself is printed, and the original exception is
                // printed after it.
                System.out.println( "unexpected service exception");
                e1.printStackTrace();
            }
            e.printStackTrace();
            
        }
    }
    
}
