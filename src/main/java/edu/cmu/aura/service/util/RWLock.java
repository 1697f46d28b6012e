package edu.cmu.aura.service.util;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Readers/writer lock, re-entrant for the thread that holds it. release undoes the calling
 * thread's latest acquisition.
 */
public class RWLock {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ThreadLocal<ArrayDeque<Lock>> held = ThreadLocal.withInitial(ArrayDeque::new);

    public void readLock() {
        acquire(lock.readLock());
    }

    public void writeLock() {
        acquire(lock.writeLock());
    }

    private void acquire(Lock l) {
        l.lock();
        held.get().push(l);
    }

    public void release() {
        ArrayDeque<Lock> locks = held.get();
        if (locks.isEmpty())
            throw new RuntimeException("release without a lock held");
        locks.pop().unlock();
    }

    /**
     * Throws when the calling thread holds neither the read nor the write lock.
     */
    public void verifyReadLock() {
        if (held.get().isEmpty())
            throw new RuntimeException("no lock held");
    }
}
