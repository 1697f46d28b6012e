/*
 * Base type of expression tree nodes, holding an integer operator code and a leaf flag that
 * subclass constructors set.
 */
package edu.cmu.aura.service.query;

/** Abstract class derived by expression tree nodes.
  */
public abstract class ExpressionNode {
  protected int operator;
  protected boolean leaf;

  public final int getOperator() { return operator; }

  public abstract void setOperator(int operator);
 
  public abstract String getOperatorName();

  public final boolean isLeafNode() { return leaf; }
}
