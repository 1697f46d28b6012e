package edu.cmu.aura;

import static org.junit.Assert.assertEquals;

import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.SimpleClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the tests: a free port, a program's printed output, waiting for a condition, a
 * client that records what services call back.
 */
public class TestUtil {

    public interface Body {
        void run() throws Exception;
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * What body prints to System.out and System.err while it runs.
     */
    public static String output(Body body) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buf, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            body.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    /**
     * Waits up to millis for the condition; true when it came.
     */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
        return true;
    }

    /** Records what services call back. */
    public static class Recorder extends SimpleClient {
        public List results = new Vector(), fired = new Vector();

        public Recorder() throws Exception {
            super(0);
        }

        public void queryExecuted(int id, QueryResult result) {
            results.add(result);
        }

        public void triggerFired(int id, QueryResult result) {
            fired.add(result);
        }
    }

    /** Asserts that nothing more arrives once a removal's last run has passed. */
    public static void assertStopped(List received, long interval) throws Exception {
        Thread.sleep(interval + 300);
        int count = received.size();
        Thread.sleep(2 * interval + 300);
        assertEquals(count, received.size());
    }
}
