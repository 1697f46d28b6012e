/*
 * Shortest form of the temperature lookup: one stub call fetches "temp" as a double for the entry
 * whose "name" matches the city given on the command line, and prints it.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.PrimitiveServiceStub;

public class SimpleCityTempClient {
  protected PrimitiveServiceStub pServiceStub;
  protected boolean polling;

  public SimpleCityTempClient(String hostName, int port) throws Exception {
    pServiceStub = new PrimitiveServiceStub(hostName, port);
  }

  public void displayTemp(String cityName) {
    try {
      // --- Make request to service ---
      System.out.print("Contacting service...");

      // ask for the temperature where name == 'cityName'
      double temp = pServiceStub.getDouble("temp", "name", cityName);
      // Reached only if getDouble returned; an exception skips both prints and goes to the catch.
      System.out.println("done.");
      System.out.println("The temperature in " + cityName + " is " + temp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    try {
      // Exactly host, port and city are required; any other count prints the usage line and
      // returns.
      if (args.length != 3) {
        System.out.println("args: <hostName> <port> <cityName>");

        return;
      }

      String host = args[0];
      int port = Integer.parseInt(args[1]);
      String cityName = args[2];

      new SimpleCityTempClient(host, port).displayTemp(cityName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
