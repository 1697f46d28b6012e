/*
 * Builds a fixed number of updater workers over one shared target list and, on start, runs each on
 * its own named thread; targets added or removed here go straight to that list, from which the
 * workers pick their due work.
 */
package edu.cmu.aura.gather;

import java.util.ArrayList;

public class Gatherer {
  protected ArrayList targets = new ArrayList();
  protected TargetUpdater[] updaters;
  protected TargetList targetList;

  public Gatherer(long updateLeadTime, int numUpdaters) {
    updaters = new TargetUpdater[numUpdaters];
    targetList = new TargetList(updateLeadTime);

    for (int i = 0; i < updaters.length; i++) {
      updaters[i] = new TargetUpdater(targetList);
    }
  }

  public void start() {
    for (int i = 0; i < updaters.length; i++) {
      new Thread(updaters[i], "Updater " + i).start();
    }
  }

  public void addTarget(Target target) {
    targetList.addTarget(target);
  }

  public void removeTarget(Target target) {
    targetList.removeTarget(target);
  }
}
