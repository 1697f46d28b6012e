/*
 * Callback that ExpressionEvaluator uses to decide each leaf comparison.
 */
package edu.cmu.aura.service.query;

public interface LeafEvaluator {
  public boolean evaluate(LeafNode ln);
}
