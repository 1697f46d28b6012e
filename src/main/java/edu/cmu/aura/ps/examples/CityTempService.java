package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.RequestException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.SimpleService;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.SimpleEqualityQuery;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves an in-memory table of city names with a random temperature. A new temperature is drawn on
 * every request.
 */
public class CityTempService extends SimpleService {
  protected String[] cityNames;
  protected Attribute[] nameAttribs;
  protected DynamicAttribute[] tempAttribs;
  protected Random rand;

  public static final String SERVICE_NAME = "CityTemp";

  // variable used to ensure temperatures are realistic
  protected static final double MIN_TEMP = 32.0;
  protected static final double MAX_TEMP = 90.0;

  protected static final String TEMP_ATTRIB_NAME = "temp";
  protected static final String NAME_ATTRIB_NAME = "name";
  protected static final String KEY_ATTRIB = "name";

  public CityTempService(String[] cityNames, int port) throws Exception {
    super(SERVICE_NAME, port);
    this.cityNames = cityNames;

    System.out.println("CityTemp service listening on port: " + port);

    // prepare info for service
    attribNames = new String[2];
    attribNames[0] = NAME_ATTRIB_NAME;
    attribNames[1] = TEMP_ATTRIB_NAME;
    nameAttribs = new Attribute[cityNames.length];
    tempAttribs = new DynamicAttribute[cityNames.length];

    // prepare in memory database
    for (int i = 0; i < cityNames.length; i++) {
      System.out.println(cityNames[i]);
      nameAttribs[i] = new Attribute(NAME_ATTRIB_NAME, cityNames[i]);
      // Temperatures start as null and are set only when a query asks for temp.
      tempAttribs[i] = new DynamicAttribute(TEMP_ATTRIB_NAME, null);
    }

    rand = new Random();
  }

  public QueryResult query(ArrayList attributes, ArrayList services,
      ExpressionNode query, ArrayList updateRequirements, long useByTime)
      throws ServiceException {
    // simple call to process simple equality query
    SimpleEqualityQuery simpleQuery = processSimpleEqualityQuery(attributes,
        services, query, null, useByTime, null, 0,
        KEY_ATTRIB, String.class);

    int cityIndex = -1;

    // if this is a query for all cities
    if (query == PrimitiveService.SELECT_ALL) {

      // Create an empty Query result
    	  QueryResult qResult = new QueryResult();
    	  // Set the time in qResult
    	  qResult.setTime(System.currentTimeMillis());
    	  // set completion status
    	  qResult.setComplete(true);
		
      // insert correct info into queryResult

		for (int i = 0; i < cityNames.length; i++) {
			// Like a single-city result, an all-cities result uses the attribute list from the
			// parsed query, which holds every attribute when the caller names none.
			addCityToResult(qResult, i, simpleQuery.getSAttribs());
		}

		return qResult;
	}

    // this is a query for a particular city
    String reqCityName = (String) simpleQuery.getEqExpressionVal();

    // Create an empty Query result
	QueryResult qResult = new QueryResult();
	qResult.setTime(System.currentTimeMillis());
	qResult.setComplete(true);

    // Find a match, which index matches reqCityName?

	for (int i = 0; i < cityNames.length; i++) {
		// Linear scan with exact, case-sensitive matching. The first match wins, so a duplicated
		// city name always resolves to its earlier entry.
		if (cityNames[i].equals(reqCityName)) {
			cityIndex = i;
			break;
		}
	}
    
    // An unknown city is reported as a request error with code 403.
    if (cityIndex < 0) {// if a match wasn't found
      throw new RequestException(RequestException.ILLEGAL_VALUE, "no such city: " + reqCityName);
    }
    
    // add match to result
    addCityToResult(qResult, cityIndex, simpleQuery.getSAttribs());
    
    return qResult;
  }
  
  protected void addCityToResult(QueryResult qResult, int cityIndex,
      ArrayList attributes) {
    ArrayList attribSet = new ArrayList();
    
    for (int i = 0; i < attributes.size(); i++) {
      String attribName = (String) attributes.get(i);
      
      if (attribName.equals(NAME_ATTRIB_NAME)) {
        attribSet.add(nameAttribs[cityIndex]);
      } else if (attribName.equals(TEMP_ATTRIB_NAME)) {
        // create a new random temperature
        double temp = rand.nextDouble();
        
        // Maps nextDouble's [0, 1) onto [32, 90). For example, 0.5 gives 32 + 0.5*58 = 61.
        temp = MIN_TEMP + Math.abs(temp) * (MAX_TEMP - MIN_TEMP);
        // The same attribute object is updated and added each time, so earlier results hold this
        // object too.
        tempAttribs[cityIndex].setValue(new Double(temp));
        tempAttribs[cityIndex].setLastUpdate(System.currentTimeMillis());
        attribSet.add(tempAttribs[cityIndex]);
      } else {
        // Any attribute other than name or temp throws an unchecked exception.
        throw new RuntimeException("panic");
      }
    }

    qResult.addAttribSet(attribSet);
  }

  public static void main(String[] args) {
    try {
      if (args.length < 2) {
        System.out.println("args: <port> <cityName>...");

        return;
      }

      // Every argument after the port is a city name, and at least one is required.
      String[] cityNames = new String[args.length - 1];

      for (int i = 0; i < cityNames.length; i++) {
        cityNames[i] = args[i + 1];
      }

      int port = Integer.parseInt(args[0]);
      new CityTempService(cityNames, port);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
