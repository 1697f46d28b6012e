package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.AttributeReq;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////
///////// differs from CityTempClient in that it gets a 20 second ////////////
///////// span in the update time //////////////////////////////////////////// 
//////////////////////////////////////////////////////////////////////////////

public class CityTempClient2 {
  protected PrimitiveServiceStub pServiceStub;
  protected boolean polling;

  public CityTempClient2(String hostName, int port) throws Exception {
    pServiceStub = new PrimitiveServiceStub(hostName, port);
  }

  /**
   * Same query as CityTempClient, but it also sends a requirement on how recent the temperature's
   * update time must be.
   */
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

      // create attribute req with update tolerance of 10 seconds before and
      // after current time
      AttributeReq req = new AttributeReq("temp");
      // The window is 20 seconds wide and centred on now. For example, at now = 100000 ms it runs
      // from 90000 to 110000. Each end reads the clock separately.
      req.setUpdateTime(new TimeInstant(System.currentTimeMillis() - 10000),
          new TimeInstant(System.currentTimeMillis() + 10000));
      // This list is passed where CityTempClient passes null, so the service receives the timing
      // requirement for temp.
      ArrayList requirements = new ArrayList();
      requirements.add(req);
      QueryResult result = pServiceStub.query(reqAttributes, services, query,
          requirements, timeout);
      System.out.println("done.");

      // get result
      double temp = ((Double) ((DynamicAttribute) result.getAttributeSet(0).get(0))
          .getValue()).doubleValue();

      // --- Display result ---
      System.out.println("The temperature in " + cityName + " is " + temp);
    } catch (Exception e) {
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
      int port = Integer.parseInt(args[1]);
      String cityName = args[2];

      new CityTempClient2(host, port).displayTemp(cityName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
