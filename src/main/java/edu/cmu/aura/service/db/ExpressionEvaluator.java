package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.query.BoolNode;
import edu.cmu.aura.service.query.EvaluationException;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;

import java.util.ArrayList;

/**
 * The ExpressionEvaluator can be used to evaluate predicate expressions.
 */
class ExpressionEvaluator {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int UNKNOWN = 2;

    /**
     * Evaluate the expression "expr" with respect to this object
     */
    public static final boolean eval(ServiceObject obj, ExpressionNode expr)
    throws EvaluationException {
	// Any RuntimeException during evaluation, such as a bad operator, a value that is not
	// Comparable, or a literal whose type does not match the value, is rethrown as an
	// EvaluationException.
	try {
	if (!expr.isLeafNode()) {
	    BoolNode bnExpr = (BoolNode)expr;
	    boolean lres;
	    if (!bnExpr.isUnary()) {
		// Both subtrees are evaluated before combining. An error in the right subtree therefore
		// fails the whole expression, even when the left result alone would decide it.
		lres = eval(obj, bnExpr.getLeftChild());
		boolean rres = eval(obj, bnExpr.getRightChild());

		switch (bnExpr.getOperator()) {
		case BoolNode.OP_AND:
		    return lres && rres;
		case BoolNode.OP_OR:
		    return lres || rres;
		}
		throw new RuntimeException("bad operator");
	    } else {
		// A unary node negates its left child.
		return !eval(obj, bnExpr.getLeftChild());
	    }
	} else {
	    LeafNode ln = (LeafNode)expr;
	    /* use type of literal */
	    Object litval = ln.getLiteral();
	    // Example: a String value "10" against the literal "9" gives res < 0, while a Double value
	    // against a String literal throws ClassCastException.
	    Attribute a = obj.getAttributeByName(ln.getAttribName());
	    /* compare using the attribute value's natural ordering */
	    int res = ((Comparable)a.getValue()).compareTo(litval);

	    switch (ln.getOperator()) {
            case LeafNode.OP_EQ:
                return res==0;
            case LeafNode.OP_NEQ:
                return res!=0;
            case LeafNode.OP_GT:
                return res>0;
            case LeafNode.OP_GTEQ:
                return res>=0;
            case LeafNode.OP_LT:
                return res<0;
            case LeafNode.OP_LTEQ:
                return res<=0;
	    }
	    throw new RuntimeException("bad operator");
	}
	} catch (RuntimeException e) {
	    throw new EvaluationException(e.toString());
	}
    }

    /**
     * Evaluate the expression "expr" with respect to this object and
     * with respect to the query attribute names. A leaf on one of attribNames is UNKNOWN, since
     * that value may be stale; AND, OR and NOT follow three-valued logic.
     */
    public static final int eval(ServiceObject obj, ExpressionNode expr,
                                 ArrayList attribNames) throws EvaluationException {
        if (expr.isLeafNode()) {
            if (attribNames.contains(((LeafNode)expr).getAttribName())) {
                return UNKNOWN;
            }
            return eval(obj, expr) ? TRUE : FALSE;
        }
        BoolNode bnExpr = (BoolNode)expr;
        int lres = eval(obj, bnExpr.getLeftChild(), attribNames);
        if (bnExpr.isUnary()) {
            return lres == UNKNOWN ? UNKNOWN : TRUE - lres;
        }
        int rres = eval(obj, bnExpr.getRightChild(), attribNames);
        int decisive = (bnExpr.getOperator() == BoolNode.OP_AND) ? FALSE : TRUE;
        if (lres == decisive || rres == decisive) {
            return decisive;
        }
        return (lres == UNKNOWN || rres == UNKNOWN) ? UNKNOWN : TRUE - decisive;
    }

}
