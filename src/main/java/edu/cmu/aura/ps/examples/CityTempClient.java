/*
 * Command-line client that asks the CityTemp service for the "temp" attribute of the entry whose
 * "name" equals the given city and prints that value. main needs exactly three arguments, builds
 * the stub from host and port, and calls displayTemp once; errors are printed, not thrown.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.query.LeafNode;

import java.util.ArrayList;

public class CityTempClient {
  protected PrimitiveServiceStub pServiceStub;
  protected boolean polling;

  public CityTempClient(String hostName, int port) throws Exception {
    pServiceStub = new PrimitiveServiceStub(hostName, port);
  }

  public void displayTemp(String cityName) {
    try {
      // --- Make request to service ---
      // temperature requested
      ArrayList reqAttributes = new ArrayList();
      // from the city service
      ArrayList services = new ArrayList();
      reqAttributes.add("temp");
      services.add("CityTemp");
      // where the city name is 'cityName'
      LeafNode query = new LeafNode(LeafNode.OP_EQ, "name", cityName);

      // make request
      long timeout = 60000; // wait up to 60 seconds
      System.out.print("Contacting service...");
      // Passes null where CityTempClient2 passes a list of update-time requirements.
      QueryResult result = pServiceStub.query(reqAttributes, services, query,
          null, timeout);
      // The reply is read as the first attribute of the first set, cast to DynamicAttribute with a
      // Double value, because only "temp" was requested; an empty or differently typed reply
      // throws into the catch.
      System.out.println("done.");

      // get result
      double temp = ((Double) ((DynamicAttribute) result.getAttributeSet(0).get(0))
          .getValue()).doubleValue();

      // --- Display result ---
      System.out.println("The temperature in " + cityName + " is " + temp);
    } catch (Exception e) {
      // Failures are printed only; the method returns normally.
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    try {
      if (args.length != 3) {
        System.out.println("args: <hostName> <port> <cityName>");

        return;
      }

      String host = args[0];
      // A non-numeric port throws NumberFormatException, which the catch below prints.
      int port = Integer.parseInt(args[1]);
      String cityName = args[2];

      new CityTempClient(host, port).displayTemp(cityName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
