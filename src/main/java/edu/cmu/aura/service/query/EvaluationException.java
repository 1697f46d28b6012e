/*
 * Checked exception with an optional detail message.
 */
package edu.cmu.aura.service.query;

public class EvaluationException extends Exception {
  public EvaluationException() { super(); }
  
  public EvaluationException(String s) { super(s); }
}
