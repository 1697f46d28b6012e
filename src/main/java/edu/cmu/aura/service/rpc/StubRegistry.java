/*
 * Caches one stub per RemoteReference and creates it by reflection on the first request. The named
 * class must be a GenericStub with a no-argument constructor, or a RuntimeException is thrown.
 */
package edu.cmu.aura.service.rpc;

import java.util.HashMap;

public class StubRegistry {

  protected static HashMap stubs = new HashMap();

  //
  // returns the stub with the given reference
  //
  public static synchronized Object getStub(RemoteReference dest, String stubClassName) {
    try {
      // The key is the destination alone, so a later request for the same host and port returns
      // the cached stub whatever class name is passed.
      Object stub = stubs.get(dest);
      if(stub==null) {
        Class stubClass = Class.forName(stubClassName);
        stub = stubClass.newInstance();
        ((GenericStub) stub).setDest(dest);
        stubs.put(dest,stub);
      }
      return stub;
    } catch (Exception e) {
      throw new RuntimeException("can't create stub " + stubClassName, e);
    }
  }
}
