/*
 * Worker loop for one thread: it takes the next due target from the shared list, runs its update,
 * hands it back, and repeats while running is set.
 */
package edu.cmu.aura.gather;

class TargetUpdater implements Runnable {
  protected TargetList targetList;
  protected boolean running;

  private static final boolean debug = false;

  public TargetUpdater(TargetList targetList) {
    this.targetList = targetList;
    this.running = true;
  }

  public void run() {
    System.out.println(Thread.currentThread() + " started.");

    while (running) {
      long now;
      Target target = targetList.getTargetForUpdate();

      try {
        // The start time is taken before update so the target records when the work began; on
        // failure it is taken after the error and a one-second pause follows.
        now = System.currentTimeMillis();
        target.update();
      } catch (Exception e) {
        now = System.currentTimeMillis();
        e.printStackTrace();

        try {
          Thread.sleep(1000); // sleep for a second
        } catch (InterruptedException ie) {
        }
      }

      // The deadline is advanced before the list frees the target, so no other worker can pick it
      // at its old deadline.
      target.setUpdated(now);
      targetList.setUpdated(target);
    }

    System.out.println(Thread.currentThread() + " finished.");
  }

  public void stop() {
    running = false;
  }
}
