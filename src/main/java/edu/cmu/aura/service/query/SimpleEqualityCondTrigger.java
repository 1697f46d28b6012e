/*
 * Gives SimpleEqualityPostedQuery a trigger expression by holding a CondTrigger. The
 * attribute/value pair and bounds live in the superclass, not in condTrigger.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** A condition trigger query whose expression is of the special, simple
  * form attrib == val.
  */
public class SimpleEqualityCondTrigger extends SimpleEqualityPostedQuery {
  protected CondTrigger condTrigger;

  public SimpleEqualityCondTrigger(ArrayList sAttribs, 
    String eqExpressionAttrib, Object eqExpressionVal, long timeLimit,
    long execInterval, ExpressionNode triggerExpression, 
    QueryClient queryClient, long[] intervalBounds, long[] updateTimeBounds)
  {
    super(sAttribs, eqExpressionAttrib, eqExpressionVal, timeLimit,
      execInterval, queryClient, intervalBounds, updateTimeBounds);
    // Built with null service names and expression; only the trigger expression is read back from
    // it here.
    condTrigger = new CondTrigger(sAttribs, null, null, timeLimit, 
      execInterval, triggerExpression, queryClient);
  }

  public ExpressionNode getTriggerExpression() { return condTrigger.getTriggerExpression(); }
}
