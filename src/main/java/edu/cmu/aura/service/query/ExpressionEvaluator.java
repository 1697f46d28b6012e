/*
 * Evaluates a query expression tree recursively. For a BoolNode it evaluates the left child, and
 * for binary nodes also the right child, before applying the operator, so both sides are always
 * evaluated. Every node that is not a BoolNode is cast to LeafNode and passed to the caller's
 * LeafEvaluator.
 */
package edu.cmu.aura.service.query;

/** An evaluator for a query expression tree comprised of BoolNodes and
  * LeafNodes.
  */
public class ExpressionEvaluator {
  public static boolean evaluate(ExpressionNode node, LeafEvaluator le) {
    boolean leftBool, rightBool;

    if (node instanceof BoolNode) {
      BoolNode bn = (BoolNode)node;

      leftBool = evaluate(bn.getLeftChild(), le);

      if (!bn.isUnary()) {
        rightBool = evaluate(bn.getRightChild(), le);

        switch (bn.getOperator()) {
          case BoolNode.OP_AND:
            return (leftBool && rightBool);
          case BoolNode.OP_OR:
            return (leftBool || rightBool);
        }
      } else {
        if (bn.getOperator() == BoolNode.OP_NOT) {
          return !leftBool;
        }
      }

      // Reached when a binary node's operator is not AND or OR, or when a unary node's operator is
      // not NOT.
      throw new RuntimeException("panic");
    } else {
      return le.evaluate((LeafNode)node);
    }
  }
}
