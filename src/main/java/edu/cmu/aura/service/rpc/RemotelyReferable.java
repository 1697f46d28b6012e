/*
 * Lets an object report the RemoteReference where it can be reached; SkelServer implements it.
 */
package edu.cmu.aura.service.rpc;

public interface RemotelyReferable {

  public RemoteReference getSkelRef();

}
