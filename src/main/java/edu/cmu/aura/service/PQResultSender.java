/*
 * Delivers posted-query results to their clients on threads of a ThreadPool. addResult appends to
 * a shared list and wakes the waiting threads, and run takes results from the front and calls the
 * client's queryExecuted. A failed delivery is printed and reported to the result's source by
 * query ID. stop clears the running flag and wakes all waiters so their loops end, and any results
 * still queued stay unsent.
 */
package edu.cmu.aura.service;

import gmj.proc.ThreadPool;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class PQResultSender implements Runnable {

    protected ThreadPool threadPool;
    protected ArrayList results;

    /**
     * Checked in the wait loop and again before a removal, so after stop no more results are taken
     * off the list.
     */
    protected boolean running;

    protected final static String THREAD_POOL_NAME = "PQResultSender";

    public PQResultSender(int minThreads, int maxThreads) {
        init( minThreads, maxThreads);
    }

    private void init( int minThreads, int maxThreads) {
        results = new ArrayList();

        // The list and the flag are set before the pool is started, because run reads both.
        running = true;
        threadPool = new ThreadPool( THREAD_POOL_NAME, minThreads, maxThreads);
        threadPool.start( this);
    }
    
    public void addResult( PQResult result) {
        synchronized( results) {
            results.add( result);
            // Wakes every waiting thread; any thread that then finds the list empty goes back to
            // waiting.
            results.notifyAll();
        }
    }

    public void run() {
        while( running) {
            PQResult result = null;
            try {
                synchronized( results) {
                    while( results.size() == 0 && running) {
                        results.wait();
                    }
                    // The result is taken off the queue before it is sent, so no other thread
                    // sends it too, and it is never retried.
                    if( running)
                        result = (PQResult)results.remove(0);
                }
                if( result != null) {
                    sendResult( result);
                }
            }
            catch( Exception e) {
                // Any Exception, including a RemoteException from the client, is caught here, so
                // the thread keeps looping.
                e.printStackTrace();
                // result is null when the failure happened before a result was taken, and then no
                // source is told.
                if( result != null)
                    result.getSource().errorSendingPQResult( result.getQueryID());
            }
        }
    }

    protected void sendResult( PQResult result) throws RemoteException {
        result.getClient().queryExecuted( result.getQueryID(), result.getResult());
    }

    public void stop() {
        running = false;
        synchronized( results) {
            results.notifyAll();
        }
    }
    
}
