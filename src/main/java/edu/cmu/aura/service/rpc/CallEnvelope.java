/*
 * Carries a call's argument list: GenericStub serializes it as callEnvelope, and SkelServer
 * deserializes it back.
 */
package edu.cmu.aura.service.rpc;

import java.util.ArrayList;

public class CallEnvelope {

  protected ArrayList parameters;

  public void setParameters(ArrayList parameters) {
    this.parameters = parameters;
  }

  public ArrayList getParameters() {
    return parameters;
  }
}
