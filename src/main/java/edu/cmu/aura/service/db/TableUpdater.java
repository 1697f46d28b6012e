package edu.cmu.aura.service.db;

import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.QueryClient;
import edu.cmu.aura.service.QueryClientSkel;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.net.NetUtil;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.SkelServer;

/**
  object that updates the objects of a table with the results of a query
  periodically executed by a data collector
  */
class TableUpdater implements QueryClient {

    protected Table table;
    protected boolean running;
    protected PrimitiveService collector;
    protected boolean deleteOld;
    protected long execInterval;
    protected int queryId;
    protected SkelServer skelServer;
    protected QueryClientSkel queryClientSkel;
    protected RemoteReference myRef;
    
    public TableUpdater(Table table, PrimitiveService collector, 
        long execInterval, boolean deleteOld) {
        
        this.table = table;
        this.collector = collector;
        this.execInterval = execInterval;
        this.deleteOld = deleteOld;
    }

    // start the QueryClient environment, and post the query
    public void start() {
        try {
            // Port 0 lets the system pick a free port. The reference built below advertises that
            // port so the collector can call back.
            skelServer = new SkelServer(0); // post using any port
            queryClientSkel = new QueryClientSkel(this, skelServer);
            String hostname = NetUtil.getHostName();
            myRef = new RemoteReference(hostname, skelServer.getPort());
            // Null names, sort, expression and requirements ask for every object. The collector
            // re-runs the query every execInterval and reports to myRef.
            queryId = collector.postQuery(null, null, null, null, 60000L, 
                execInterval, myRef);
            skelServer.start();
        } catch (Exception e) {
            // A failure here is only printed, so this table gets no periodic updates.
            e.printStackTrace();
        }
    }

    public void queryExecuted(int queryId, QueryResult result) {
        // update our service objects so that they are anti-stale
        try {
            // Every periodic result is pushed into the table. With deleteOld set, the result
            // replaces the table's contents.
            table.update(result, deleteOld); // ignore queryId
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
   
    /**
     * Triggers are not used; the updater reacts only to periodic results.
     */
    public void triggerFired(int queryId, QueryResult result) {
    }
    
    public RemoteReference getReference() {
        return queryClientSkel.getReference();
    }
    
}
