/*
 * Each instance owns a stub to a data sink and a thread that, once a second, writes a rising
 * temperature for one city into the sink's City table. main starts one instance per city name
 * listed after host and port. stop clears the running flag, which the loop checks before each
 * update.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.db.DataSinkStub;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

// sends updates to a City db service every second,
// increments the current temperature by 1 degree per second.
public class TempUpdater implements Runnable {
  protected DataSinkStub sinkStub;
  /**
   * Volatile, so a stop call from another thread is seen by the loop.
   */
  protected volatile boolean running;
  protected String cityName;

  public TempUpdater(String sinkHost, int sinkPort, String cityName)
      throws IOException {
    sinkStub = new DataSinkStub(sinkHost, sinkPort);
    this.cityName = cityName;
  }

  public void start() {
    running = true;

    new Thread(this, "TempUpdater").start();
  }

  public void stop() {
    running = false;
  }

  public void run() {
    try {
      String tableName = "City";
      // Starts at 0.0; the pre-increment makes the first value sent 1.0, then 2.0, and so on.
      double temp = 0.0;

      ArrayList keys = new ArrayList();
      keys.add(new Attribute("name", cityName));

      ArrayList values = new ArrayList();

      // The same key list, value list and attribute object are reused on every pass; only the
      // value and timestamp change.
      DynamicAttribute tempAttrib = new DynamicAttribute("temp",
          new Double(temp));
      values.add(tempAttrib);

      while (running) {
        tempAttrib.setLastUpdate(System.currentTimeMillis());
        tempAttrib.setValue(new Double(++temp));

        try {
          System.out.print("sending update for " + cityName + "...");
          sinkStub.update(tableName, keys, values);
          System.out.println("done.");
        } catch (RemoteException re) {
          System.out.println("remoteException occurred, ignoring");
        }

        // An interrupt here, or any exception other than RemoteException, leaves the loop and ends
        // the thread after printing.
        Thread.sleep(1000);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    try {
      // Only checks for at least two arguments; with exactly two no city is given and no updater
      // starts.
      if (args.length < 2) {
        System.out.println("args: <hostName> <port> <cityName>...");

        return;
      }

      String host = args[0];
      int port = Integer.parseInt(args[1]);

      for (int i = 2; i < args.length; i++) {
        new TempUpdater(host, port, args[i]).start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
