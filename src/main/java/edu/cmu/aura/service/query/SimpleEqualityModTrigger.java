/*
 * Gives SimpleEqualityPostedQuery trigger attribute and delta lists by holding a ModTrigger. Both
 * getters return the lists through that inner object by reference.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** A modification trigger query whose expression is of the special,
  * simple form attrib == val.
  */
public class SimpleEqualityModTrigger extends SimpleEqualityPostedQuery {
  protected ModTrigger modTrigger;

  public SimpleEqualityModTrigger(ArrayList sAttribs, 
    String eqExpressionAttrib, Object eqExpressionVal, long timeLimit,
    long execInterval, ArrayList triggerAttribs, ArrayList triggerDeltas,
    QueryClient queryClient, long[] intervalBounds, long[] updateTimeBounds)
  {
    super(sAttribs, eqExpressionAttrib, eqExpressionVal, timeLimit,
      execInterval, queryClient, intervalBounds, updateTimeBounds);
    // Built with null service names and expression; only the trigger lists are read back from it
    // here.
    modTrigger = new ModTrigger(sAttribs, null, null, timeLimit, 
      execInterval, triggerAttribs, triggerDeltas, queryClient);
  }

  public ArrayList getTriggerAttribs() { return modTrigger.getTriggerAttribs(); }

  public ArrayList getTriggerDeltas() { return modTrigger.getTriggerDeltas(); }
}
