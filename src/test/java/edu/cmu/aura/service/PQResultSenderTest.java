/*
 * Checks that PQResultSender hands a queued posted-query result to its client exactly once, even
 * though its pool runs more than one thread.
 */
package edu.cmu.aura.service;

import static org.junit.Assert.*;

import edu.cmu.aura.service.rpc.RemoteReference;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The pool that delivers queued posted-query results.
 */
public class PQResultSenderTest {

    @Test
    public void eachResultIsSentOnceThoughEveryPoolThreadWakes() throws Exception {
        List sent = new Vector();
        QueryClient slowClient = new QueryClient() {
            public void queryExecuted(int queryId, QueryResult result) {
                sent.add(queryId);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // ends the pause
                }
            }

            public void triggerFired(int triggerId, QueryResult result) {
            }

            public RemoteReference getReference() {
                return null;
            }
        };
        PQResultSender sender = new PQResultSender(2, 2);
        try {
            // The pause gives the sender's threads time to start before the result is queued.
            Thread.sleep(100);
            sender.addResult(new PQResult(slowClient, new QueryResult(), null, 1));
            // The client sleeps 300 ms per delivery, so 800 ms leaves room for a second, duplicate
            // delivery if one happened; only [1] may be recorded.
            Thread.sleep(800);
            assertEquals("[1]", sent.toString());
        } finally {
            sender.stop();
        }
    }
}
