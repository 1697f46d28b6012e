/*
 * A PostedQuery that also carries a second expression tree, triggerExpression, stored next to the
 * query's own expression. It uses the PostedQuery constructor without attribute requirements.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** PostedQueries with a trigger expression.
  */
public class CondTrigger extends PostedQuery {
  protected ExpressionNode triggerExpression;

  public CondTrigger(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, long timeLimit, long execInterval, 
    ExpressionNode triggerExpression, QueryClient queryClient)
  {
    super(sAttribs, serviceNames, expression, timeLimit, execInterval, 
      queryClient);
    this.triggerExpression = triggerExpression;
  }

  public ExpressionNode getTriggerExpression() { return triggerExpression; }
}
