/*
 * Periodic job whose deadlines sit at a fixed random phase within each interval; workers read the
 * deadline to schedule it, run update, then call setUpdated to record the start time and move the
 * deadline on.
 */
package edu.cmu.aura.gather;

public abstract class Target {
  protected long lastUpdate;
  protected long interval;
  protected long nextDeadline;
  protected long intervalOffset;
  protected boolean skipMissedDeadlines = true;

  public Target(long interval) {
    this.interval = interval;
    // A phase in [0, interval) spreads targets with equal intervals apart instead of making them
    // all due at once.
    intervalOffset = (long) (Math.random() * interval);
    computeNextDeadline();
  }

  public long getInterval() {
    return interval;
  }

  protected void computeNextDeadline() {
    long now = System.currentTimeMillis();
    // The interval must be positive; zero makes this division throw ArithmeticException.
    long nowRoundedDown = (now / interval);
    long oldDeadline = nextDeadline;

    // Example: interval 1000, offset 300, now 5450 gives 5300, which is already past, so the
    // deadline becomes 6300.
    nextDeadline = nowRoundedDown * interval + intervalOffset;

    if (nextDeadline < now) {
      nextDeadline += interval;
    }

    // Deadlines only move forward, so a target that finishes before its deadline is not handed the
    // same slot a second time.
    if (nextDeadline <= oldDeadline) {
      nextDeadline = oldDeadline + interval;
    }
  }

  public long getNextDeadline() {
    return nextDeadline;
  }

  public long getTimeUntilDeadline() {
    return getNextDeadline() - System.currentTimeMillis();
  }

  protected void setUpdated(long updateStart) {
    lastUpdate = updateStart;
    computeNextDeadline();
  }

  public abstract void update();
}
