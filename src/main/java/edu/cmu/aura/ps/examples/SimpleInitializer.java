/*
 * Database initializer that prints the database's name and port, then writes one City row keyed by
 * name, with a state and a temperature of 70.0 stamped with the current time.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.db.DBInitializer;
import edu.cmu.aura.service.db.Database;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SimpleInitializer implements DBInitializer {
  public void initialize(Database db, Element config) {
    // print database information
    System.out.println("Database information:");
    System.out.println("name: " + db.getName());
    System.out.println("port: " + db.getPort());

    // populate a row in the table City
    Attribute key = new Attribute("name", "Watsonville");
    Attribute attrib1 = new Attribute("state", "California");
    DynamicAttribute attrib2 = new DynamicAttribute("temp", new Double(70.0));
    // The timestamp is set to now, so the seeded temperature carries the time the initializer ran.
    attrib2.setLastUpdate(System.currentTimeMillis());

    ArrayList keys = new ArrayList();
    keys.add(key);

    ArrayList values = new ArrayList();
    values.add(attrib1);
    values.add(attrib2);

    try {
      // A failed update is printed and not rethrown, so initialize still returns normally.
      db.update("City", keys, values);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
