/*
 * Interior node of a query expression tree that combines the results of its children with AND or
 * OR (two children) or NOT (left child only). Each constructor checks that the operator is in 0..2
 * and matches the constructor's arity, then marks the node as non-leaf. ExpressionEvaluator and
 * Query.expressionToSQLForm use isUnary to decide whether to read the right child.
 */
package edu.cmu.aura.service.query;

/** Boolean nodes in boolean expression query trees.  Boolean nodes
  * compute boolean function of both leaf nodes and BoolNodes.
  */
public class BoolNode extends ExpressionNode {
  private boolean unary;
  private ExpressionNode leftChild, rightChild;

  /**
   * Each constant is the index of its name in opNames.
   */
  public static final int OP_AND = 0, OP_OR = 1, OP_NOT = 2;

  public static final int MAX_OP_INDEX = OP_NOT;

  public static final String[] opNames = {"AND", "OR", "NOT"};

  /**
   * Only AND or OR are accepted; NOT throws because it takes one operand.
   */
  public BoolNode(int operator, ExpressionNode leftChild, 
    ExpressionNode rightChild)
  {
    this.operator = operator;
    this.leftChild = leftChild;
    this.rightChild = rightChild;
    unary = false;

    if (operator < 0 || operator > MAX_OP_INDEX) {
      throw new RuntimeException("unknown operator: " + operator);
    }

    if (operator == OP_NOT) {
      throw new RuntimeException("invalid binary operator: " + opNames[operator]);
    }

    leaf = false;
  }

  /**
   * Only NOT is accepted; AND and OR throw because they need two operands.
   */
  public BoolNode(int operator, ExpressionNode leftChild) {
    this.operator = operator;
    this.leftChild = leftChild;
    rightChild = rightChild;
    unary = true;

    if (operator < 0 || operator > MAX_OP_INDEX) {
      throw new RuntimeException("unknown operator: " + operator);
    }

    if (operator != OP_NOT) {
      throw new RuntimeException("invalid unary operator: " + opNames[operator]);
    }

    leaf = false;
  }

  /**
   * Exact, case-sensitive match; for example "OR" gives 1, while "or" gives -1.
   */
  public static int getBoolOperator(String name) {
    for (int i=0; i<opNames.length; i++) {
      if (opNames[i].equals(name)) { return i; }
    }

    return -1;
  }

  /**
   * Checks only the range 0..2, not whether the operator matches the node's arity.
   */
  public void setOperator(int operator) {
    if (operator < 0 || operator > MAX_OP_INDEX) {
      throw new RuntimeException("invalid operator");
    }

    this.operator = operator;
  }

  public String getOperatorName() { return opNames[operator]; }

  public final ExpressionNode getLeftChild() { return leftChild; }

  public final ExpressionNode getRightChild() { return rightChild; }

  public boolean isUnary() { return unary; }
}
