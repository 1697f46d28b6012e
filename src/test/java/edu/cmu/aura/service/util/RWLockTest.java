/*
 * Checks RWLock on one thread and a second one. The write-lock holder may take the write lock
 * again and also take a read lock. A reader on another thread stays blocked until the holder has
 * released every hold. verifyReadLock and release throw a RuntimeException once nothing is held.
 */
package edu.cmu.aura.service.util;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The lock that Database and Table take, re-entrantly, around their data.
 */
public class RWLockTest {

    @Test
    public void reentrantForItsHolderAndExclusiveForWriters() throws Exception {
        RWLock lock = new RWLock();
        lock.writeLock();
        lock.writeLock();
        // Three holds now; each release below gives back one.
        lock.readLock();
        lock.verifyReadLock();
        AtomicBoolean read = new AtomicBoolean();
        new Thread(() -> {
            lock.readLock();
            read.set(true);
            lock.release();
        }).start();
        lock.release();
        // One hold is still left after these two releases, so verifyReadLock passes and the reader
        // must still be waiting.
        lock.release();
        lock.verifyReadLock();
        // Gives the reader thread time to try for the lock.
        Thread.sleep(200);
        assertFalse("a reader got in beside the writer", read.get());
        lock.release();
        assertTrue(TestUtil.waitFor(2000, read::get));
        // All three holds are released at this point, so both calls meet a lock with no holder.
        for (Runnable misuse : new Runnable[] {lock::verifyReadLock, lock::release}) {
            try {
                misuse.run();
                fail("accepted without a lock held");
            } catch (RuntimeException e) {
                // expected
            }
        }
    }
}
