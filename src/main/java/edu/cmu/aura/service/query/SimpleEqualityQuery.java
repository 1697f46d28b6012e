package edu.cmu.aura.service.query;

import java.util.ArrayList;

/** A query whose expression is of the special, simple form
  * attrib == val.
  */
public class SimpleEqualityQuery {
  /**
   * The wrapped Query carries only sAttribs and timeLimit. The equality is kept in separate
   * fields, so toSQLForm on it has no where clause.
   */
  protected Query query;
  /**
   * Kept by reference, with no copy.
   */
  protected long[] intervalBounds, updateTimeBounds;
  protected String eqExpressionAttrib;
  protected Object eqExpressionVal;

  /**
   * For subclasses. query stays null here, and getSAttribs and getTimeLimit depend on it being
   * set.
   */
  protected SimpleEqualityQuery() {}

  public SimpleEqualityQuery(ArrayList sAttribs, String eqExpressionAttrib,
    Object eqExpressionVal, long timeLimit, long[] intervalBounds,
    long[] updateTimeBounds)
  {
    query = new Query(sAttribs, null, null, timeLimit);
    this.eqExpressionAttrib = eqExpressionAttrib;
    this.eqExpressionVal = eqExpressionVal;
    this.intervalBounds = intervalBounds;
    this.updateTimeBounds = updateTimeBounds;
  }

  public ArrayList getSAttribs() { return query.getSAttribs(); }

  public long getTimeLimit() { return query.getTimeLimit(); }

  /** interval-related bounds, if any exist */
  public long[] getIntervalBounds() { return intervalBounds; }

  /** update time related bounds, if any exist */
  public long[] getUpdateTimeBounds() { return updateTimeBounds; }

  /** attrib name in simple equality expression */
  public String getEqExpressionAttrib() { return eqExpressionAttrib; }

  /** value in simple equality expression */
  public Object getEqExpressionVal() { return eqExpressionVal; }
}
