package edu.cmu.aura.service.rpc;

import java.util.ArrayList;

public interface Skel {

  // executes the method and returns the return value for that method.
  // the skel should check if it has the method with the correct number of 
  // arguments
  //
  public Object callMethod(String methodName, ArrayList arguments) throws Exception;
}
