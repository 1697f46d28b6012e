/*
 * Adds three things to Query: an execution interval, the owning QueryClient and an integer query
 * ID. The two constructors match Query's constructors with and without attribReqs.
 */
package edu.cmu.aura.service.query;

import edu.cmu.aura.service.QueryClient;

import java.util.ArrayList;

/** A PostedQuery is a Query that also carries an execInterval, the
  * QueryClient it belongs to and a query ID.
  */
public class PostedQuery extends Query {
  protected long execInterval;
  protected QueryClient queryClient;
  /**
   * Not set by either constructor, so it reads 0 until setQueryID is called.
   */
  protected int queryID;

  public PostedQuery(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, ArrayList attribReqs, long timeLimit,
    long execInterval, QueryClient queryClient)
  {
    super(sAttribs, serviceNames, expression, attribReqs, timeLimit);
    this.execInterval = execInterval;
    this.queryClient = queryClient;
  }

  /**
   * attribReqs is left unset through this constructor.
   */
  public PostedQuery(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, long timeLimit, long execInterval, 
    QueryClient queryClient)
  {
    super(sAttribs, serviceNames, expression, timeLimit);
    this.execInterval = execInterval;
    this.queryClient = queryClient;
  }

  public void setExecInterval(long execInterval) { this.execInterval = execInterval; }

  public long getExecInterval() { return execInterval; }

  public void setQueryClient(QueryClient queryClient) { this.queryClient = queryClient; }

  public QueryClient getQueryClient() { return queryClient; }

  public void setQueryID(int queryID) { this.queryID = queryID; }

  public int getQueryID() { return queryID; }
}
