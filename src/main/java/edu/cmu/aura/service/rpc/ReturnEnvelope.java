/*
 * Carries one call's result or thrown exception between SkelServer and GenericStub as
 * returnEnvelope XML.
 */
package edu.cmu.aura.service.rpc;

public class ReturnEnvelope {

  protected Object returnValue;

  public void setReturnValue(Object returnValue) {
    this.returnValue = returnValue;
  }

  public Object getReturnValue() {
    return returnValue;
  }
}
