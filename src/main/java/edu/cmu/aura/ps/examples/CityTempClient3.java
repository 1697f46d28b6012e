/*
 * Makes the same temperature lookup as CityTempClient, but bundles the requested attributes,
 * service list, name filter, null requirements and timeout into one Query object. That object goes
 * to the stub's single-argument query method. The value in the reply is then printed for the
 * CityTemp entry named on the command line.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.query.Query;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
////////// differs from CityTempClient in that it uses query objects //////////
///////////////////////////////////////////////////////////////////////////////

public class CityTempClient3 {
  protected PrimitiveServiceStub pServiceStub;
  protected boolean polling;

  public CityTempClient3(String hostName, int port) throws Exception {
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
      // Arguments keep the order of the five-argument stub call: requested attributes, services,
      // filter expression, update requirements (none here), and the timeout in milliseconds.
      Query q = new Query(reqAttributes, services, query, null, timeout);
      QueryResult result = pServiceStub.query(q);
      System.out.println("done.");

      // get result
      double temp = ((Double) ((DynamicAttribute) result.getAttributeSet(0).get(0))
          .getValue()).doubleValue();

      // --- Display result ---
      System.out.println("The temperature in " + cityName + " is " + temp);
    } catch (Exception e) {
      // Any exception while building, sending or reading the query is printed, and nothing reaches
      // the caller.
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    try {
      // Any count other than three prints the usage line and returns without contacting a service.
      if (args.length != 3) {
        System.out.println("args: <hostName> <port> <cityName>");

        return;
      }

      String host = args[0];
      int port = Integer.parseInt(args[1]);
      String cityName = args[2];

      // The stub is created before displayTemp runs; if the constructor throws, no query is sent
      // and the catch prints the error.
      new CityTempClient3(host, port).displayTemp(cityName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
