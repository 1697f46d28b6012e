/*
 * Shared scheduling queue for the updater threads, kept as two parallel lists of targets and
 * states whose indices add and remove keep aligned. A worker calls getTargetForUpdate, which picks
 * the free target with the earliest deadline and marks it sleeping. It then sleeps outside the
 * lock until that deadline minus the lead time and marks the target in update. The worker later
 * calls setUpdated to free the target and wake any waiting workers.
 */
package edu.cmu.aura.gather;

import java.util.ArrayList;

class TargetList {
  protected ArrayList targets = new ArrayList();
  protected ArrayList updateStates = new ArrayList();
  protected long updateLeadTime;

  /**
   * States are compared with == in getMinDeadlineTarget, so only these shared instances may be
   * stored.
   */
  protected static final Integer UST_FREE = new Integer(0);
  protected static final Integer UST_IN_UPDATE = new Integer(1);
  protected static final Integer UST_IN_SLEEP = new Integer(2);

  private static final boolean debug = false;
  private static final boolean displaySleepTime = true;

  public TargetList(long updateLeadTime) {
    this.updateLeadTime = updateLeadTime;
  }

  public synchronized void addTarget(Target target) {
    targets.add(target);
    updateStates.add(UST_FREE);
    notifyAll();
  }

  public synchronized void removeTarget(Target target) {
    int i = targets.indexOf(target);
    // Removing an absent target fails here when assertions are enabled; otherwise remove(-1)
    // throws IndexOutOfBoundsException.
    assert (i >= 0);
    targets.remove(i);
    updateStates.remove(i);
  }

  /**
   * The caller must hold the lock. Returns -1 when the list is empty or nothing is free; on equal
   * deadlines the lower index wins.
   */
  protected int getMinDeadlineTarget() {
    int minDeadlineIndex = -1;
    long minDeadline = Long.MAX_VALUE;

    for (int i = 0; i < targets.size(); i++) {
      if (updateStates.get(i) == UST_FREE) {
        long deadline = ((Target) targets.get(i)).getNextDeadline();

        if (deadline < minDeadline) {
          minDeadline = deadline;
          minDeadlineIndex = i;
        }
      }
    }

    return minDeadlineIndex;
  }

  public Target getTargetForUpdate() {
    Target ret = null;

    long sleepTime;

    // atomically grab target with min deadline

    synchronized (this) {
      int minDeadlineTarget = -1;

      do {
        minDeadlineTarget = getMinDeadlineTarget();

        if (minDeadlineTarget < 0) {
          try {
            // Woken by notifyAll in addTarget or setUpdated; the loop checks again because the
            // wake-up may still find nothing free.
            wait();
          } catch (InterruptedException ie) {
          }
        }
      } while (minDeadlineTarget < 0);

      // retrieve the target
      ret = (Target) targets.get(minDeadlineTarget);
      // Example: deadline 10000, now 9000 and lead time 200 give a sleep of 800; an overdue target
      // gives a negative value and no sleep.
      sleepTime = ret.getNextDeadline() - System.currentTimeMillis()
          - updateLeadTime;
      System.out.println("sleep: " + sleepTime);
      // Marking the target before the lock is released stops other workers from picking it while
      // this one sleeps.
      updateStates.set(minDeadlineTarget, UST_IN_SLEEP);
    }

    // wait until the target's deadline minus the lead time
    if (sleepTime > 0) {
      try {
        Thread.sleep(sleepTime);
      } catch (InterruptedException ie) {
      }
    }

    // atomically update target's state
    synchronized (this) {
      // The index is looked up again because removals during the sleep can shift positions; a
      // removed target gets no state but is still returned.
      int newPos = targets.indexOf(ret);

      if (newPos >= 0) {
        updateStates.set(newPos, UST_IN_UPDATE); // index may have changed
        // from targets to updates
      }
    }

    // target is now guaranteed not to be updated by another thread
    return ret;
  }

  public synchronized void setUpdated(Target target) {
    int i = targets.indexOf(target);

    if (i >= 0) {
      updateStates.set(i, UST_FREE);

      // since we changed the state, notify (potentially) waiting consumers
      notifyAll();
    }
  }
}
