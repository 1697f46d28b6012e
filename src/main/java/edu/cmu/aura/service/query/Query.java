package edu.cmu.aura.service.query;

import java.util.ArrayList;

/** A Query is the structure representing a user query.
  */
public class Query {
  protected ArrayList sAttribs, serviceNames, attribReqs;
  protected ExpressionNode expression;
  protected long timeLimit;

  /**
   * Set once at class load from the system property, defaulting to a double quote.
   */
  protected static char sqlQuoteChar;

  static {
    String sqlQuoteCharStr = System.getProperty("edu.cmu.aura.service.query" +
      ".SQLQuoteChar");
    if (sqlQuoteCharStr != null) {
      // A value that is not exactly one character, empty included, makes class initialisation
      // fail.
      if (sqlQuoteCharStr.length() != 1) {
        throw new RuntimeException("Bad SQLQuoteChar: " + sqlQuoteCharStr);
      }
      sqlQuoteChar = sqlQuoteCharStr.charAt(0);
    } else {
      sqlQuoteChar = '"';
    }
  }

  /** constructor
    * param sAttribs list of desired service attribute names
    * param serviceNames list of service names
    * param expression the query expression tree
    * param attribReqs attribute requirements
    * param timeLimit time limit for query execution
    */
  public Query(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, ArrayList attribReqs, long timeLimit)
  {
    this.sAttribs = sAttribs;
    this.serviceNames = serviceNames;
    this.expression = expression;
    this.timeLimit = timeLimit;
    this.attribReqs = attribReqs;
  }

  /** constructor
    * param sAttribs list of desired service attribute names
    * param serviceNames list of service names
    * param expression the query expression tree
    * param timeLimit time limit for query execution
    */
  public Query(ArrayList sAttribs, ArrayList serviceNames,
    ExpressionNode expression, long timeLimit)
  {
    // attribReqs is left null by this constructor.
    this.sAttribs = sAttribs;
    this.serviceNames = serviceNames;
    this.expression = expression;
    this.timeLimit = timeLimit;
  }

  public ArrayList getSAttribs() { return sAttribs; }

  public ArrayList getServiceNames() { return serviceNames; }

  public ExpressionNode getExpression() { return expression; }

  public ArrayList getAttribReqs() { return attribReqs; }

  public long getTimeLimit() { return timeLimit; }

  /* formats this query as an SQL select statement */
  public String toSQLForm() {
    StringBuffer sBuf = new StringBuffer();
    int i;
    
    sBuf.append("select ");
    // A null list selects *, while an empty list adds nothing after "select ".
    if (sAttribs != null) {
      // Every entry but the last gets a trailing comma. For example [a, b] gives "select a, b ".
      for (i=0; i<sAttribs.size()-1; ++i) {
        sBuf.append(sAttribs.get(i));
        sBuf.append(", ");
      }

      if (sAttribs.size() > 0) {
        sBuf.append(sAttribs.get(sAttribs.size()-1));
        sBuf.append(' ');
      }
    } else {
      sBuf.append("* ");
    }
    // With null service names the from clause is omitted entirely.
    if (serviceNames != null) {
      sBuf.append("from ");
      for (i=0; i<serviceNames.size()-1; ++i) {
        sBuf.append(serviceNames.get(i));
        sBuf.append(", ");
      }

      if (serviceNames.size() > 0) {
        sBuf.append(serviceNames.get(serviceNames.size()-1));
        sBuf.append(' ');
      }
    }
    if (expression != null) {
      sBuf.append("where ");
      sBuf.append(expressionToSQLForm(expression));
    }

    return sBuf.toString();
  }

  /**
   * Writes operators as symbols such as ">=" rather than word names.
   */
  protected String expressionToSQLForm(ExpressionNode node) {
    if (node instanceof LeafNode) {
      LeafNode ln = (LeafNode)node;
      String attrib2Name = ln.getAttrib2Name();
      // Attribute-to-attribute comparison. The second name is written unquoted.
      if (attrib2Name != null) {
        return ln.getAttribName() + " " + ln.getAlternateOperatorName() + " " + attrib2Name;
      } else {
        boolean quotesNeeded = true;
        Object literal = ln.getLiteral();

        // Boxed numbers are written bare. Any other literal, such as a String or Boolean, is
        // quoted, and the literal must not be null.
        if (literal instanceof Double) {
          quotesNeeded = false;
        } else if (literal instanceof Float) {
          quotesNeeded = false;
        } else if (literal instanceof Long) {
          quotesNeeded = false;
        } else if (literal instanceof Integer) {
          quotesNeeded = false;
        } else if (literal instanceof Short) {
          quotesNeeded = false;
        } else if (literal instanceof Byte) {
          quotesNeeded = false;
        }

        if (!quotesNeeded) {
          StringBuffer sBuf = new StringBuffer();

          sBuf.append(ln.getAttribName());
          sBuf.append(" ");
          sBuf.append(ln.getAlternateOperatorName());
          sBuf.append(" ");
          sBuf.append(literal.toString());

          return sBuf.toString();
        } else {
          StringBuffer sBuf = new StringBuffer();

          sBuf.append(ln.getAttribName());
          sBuf.append(" ");
          sBuf.append(ln.getAlternateOperatorName());
          sBuf.append(" ");
          sBuf.append(sqlQuoteChar);
          appendQuotedLiteral(sBuf, literal.toString());
          sBuf.append(sqlQuoteChar);

          return sBuf.toString();
        }
      }
    } else {
      // Any non-leaf is a BoolNode, written as "(left) OP (right)", or "NOT (child)" when unary.
      // For example AND over a = 1 and b > 2 gives "(a = 1) AND (b > 2)".
      BoolNode bn = (BoolNode)node;
      StringBuffer sBuf = new StringBuffer();

      if (bn.isUnary()) {
        return bn.getOperatorName() + " (" + expressionToSQLForm(bn.getLeftChild()) + ")";
      }

      // the following formulation introduces extra parentheses, but
      // they should be enough to not interfere with correct precedence
      // if parentheses are respected, or incorrect precedence if they
      // are not
      sBuf.append("(");
      sBuf.append(expressionToSQLForm(bn.getLeftChild()));
      sBuf.append(") ");
      sBuf.append(bn.getOperatorName());
      sBuf.append(" (");
      sBuf.append(expressionToSQLForm(bn.getRightChild()));
      sBuf.append(")");

      return sBuf.toString();
    }
  }

  /* appends s, doubling each occurrence of the SQL quote character */
  private static void appendQuotedLiteral(StringBuffer sBuf, String s) {
    // With " as the quote character, ab"c becomes ab""c, so the wrapped output is "ab""c".
    for (int i=0; i<s.length(); ++i) {
      char c = s.charAt(i);
      if (c == sqlQuoteChar) {
        sBuf.append(sqlQuoteChar);
      }
      sBuf.append(c);
    }
  }

  public String toString() {
    return toSQLForm();
  }
}
