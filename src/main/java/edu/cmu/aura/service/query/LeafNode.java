/*
 * Leaf of a query expression tree that compares an attribute with a literal or with a second
 * attribute (attrib2Name). Built-in operators are indices into the parallel opNames and
 * alternateOpNames tables. OP_CUSTOM instead uses the free-form opName. getLeafOperator maps
 * either spelling to an index. Query.expressionToSQLForm prints leaves with the alternate,
 * symbolic names.
 */
package edu.cmu.aura.service.query;

/** Leaf nodes that evaluate the comparison of literals with attribute values
  * or attribute values to attribute values.
  */
public class LeafNode extends ExpressionNode {
  /**
   * Used for printing only when operator is OP_CUSTOM.
   */
  private String opName;
  private String attribName, attrib2Name;
  private Object literal;

  public static final int OP_EQ = 0, OP_NEQ = 1, OP_GT = 2,
    OP_GTEQ = 3, OP_LT = 4, OP_LTEQ = 5;

  public static final int MAX_OP_INDEX = OP_LTEQ;

  /**
   * Set to 15, outside the table range 0..5, so it never matches a table index.
   */
  public static final int OP_CUSTOM = 15;
  
  /**
   * Returned by getLeafOperator when neither table matches; the caller decides whether such a name
   * is a custom operator.
   */
  public static final int OP_UNKNOWN_OR_CUSTOM = -1;

  public static final String[] opNames = {"EQ", "NEQ", "GT", "GTEQ", "LT", "LTEQ"};

  public static final String[] alternateOpNames = {"=", "!=", ">", ">=", "<", "<="};

  public LeafNode(int operator, String attribName, Object literal) {
    this.operator = operator;
    this.attribName = attribName;
    this.literal = literal;

    if (operator < 0 || operator > MAX_OP_INDEX) {
      throw new RuntimeException("unknown operator: " + operator);
    }
    leaf = true;
  }

  /**
   * Custom-operator constructor; any operator value other than OP_CUSTOM throws.
   */
  public LeafNode(int operator, String opName, String attribName, Object literal) {
    this.opName = opName;
    this.operator = operator;
    this.attribName = attribName;
    this.literal = literal;

    if (operator != OP_CUSTOM) {
      throw new RuntimeException("attempted custom op creation w/ operator other than OP_CUSTOM");
    }

    leaf = true;
  }

  /**
   * Tries word names first, then symbols; for example ">=" misses opNames and then matches
   * alternateOpNames at index 3, OP_GTEQ.
   */
  public static int getLeafOperator(String name) {
    for (int i=0; i<opNames.length; i++) {
      if (opNames[i].equals(name)) { return i; }
    }
    for (int i=0; i<opNames.length; i++) {
      if (alternateOpNames[i].equals(name)) { return i; }
    }

    return OP_UNKNOWN_OR_CUSTOM;
  }

  /**
   * OP_CUSTOM returns opName; any other value indexes opNames.
   */
  public String getOperatorName() { 
    return operator != OP_CUSTOM ? opNames[operator] : opName;
  }

  public String getAlternateOperatorName() {
    return operator != OP_CUSTOM ? alternateOpNames[operator] : opName;
  }

  /**
   * Accepts only built-in operators and clears opName, so this call cannot switch a node to
   * OP_CUSTOM.
   */
  public void setOperator(int operator) { 
    if (operator < 0 || operator > MAX_OP_INDEX) {
      throw new RuntimeException("invalid operator");
    }
    this.operator = operator;
    opName = null;
  }

  /**
   * Changes what is printed only when operator is already OP_CUSTOM.
   */
  public void setCustomOperator(String opName) { 
    this.opName = opName;
  }

  public String getAttribName() { return attribName; }

  public void setAttribName(String attribName) { this.attribName = attribName; }

  public String getAttrib2Name() { return attrib2Name; }

  public void setAttrib2Name(String attrib2Name) { this.attrib2Name = attrib2Name; }

  public Object getLiteral() { return literal; }

  public void setLiteral(Object literal) { this.literal = literal; }
}
