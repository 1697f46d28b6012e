/*
 * Adds posting data to SimpleEqualityQuery by holding a PostedQuery and delegating the execution
 * interval, client and query ID to it. The attribute/value pair and bounds stay in the superclass
 * fields.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** A posted query whose expression is of the special, simple form
  * attrib == val.
  */
public class SimpleEqualityPostedQuery extends SimpleEqualityQuery {
  protected PostedQuery postedQuery;

  public SimpleEqualityPostedQuery(ArrayList sAttribs, 
    String eqExpressionAttrib, Object eqExpressionVal, long timeLimit,
    long execInterval, QueryClient queryClient, long[] intervalBounds, 
    long[] updateTimeBounds)
  {
    super(sAttribs, eqExpressionAttrib, eqExpressionVal, timeLimit,
      intervalBounds, updateTimeBounds);
    // Gets null service names and expression; it stores sAttribs and timeLimit separately from the
    // Query built by the superclass.
    postedQuery = new PostedQuery(sAttribs, null, null, timeLimit, 
      execInterval, queryClient);
  }

  public long getExecInterval() { return postedQuery.getExecInterval(); }

  public QueryClient getQueryClient() { return postedQuery.getQueryClient(); }

  /**
   * The ID is stored only inside postedQuery.
   */
  public void setQueryID(int queryID) { postedQuery.setQueryID(queryID); }

  public int getQueryID() { return postedQuery.getQueryID(); }
}
