/*
 * A PostedQuery that also carries two lists, triggerAttribs and triggerDeltas, which are stored as
 * given and returned by reference from the getters.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** PostedQueries with trigger attribute/delta lists.
  */
public class ModTrigger extends PostedQuery {
  protected ArrayList triggerAttribs, triggerDeltas;

  public ModTrigger(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, long timeLimit, long execInterval, 
    ArrayList triggerAttribs, ArrayList triggerDeltas, QueryClient queryClient)
  {
    super(sAttribs, serviceNames, expression, timeLimit, execInterval, 
      queryClient);
    this.triggerAttribs = triggerAttribs;
    this.triggerDeltas = triggerDeltas;
  }

  public ArrayList getTriggerAttribs() { return triggerAttribs; }

  public ArrayList getTriggerDeltas() { return triggerDeltas; }
}
