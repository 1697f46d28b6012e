package edu.cmu.aura.service;

import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;

/**
 * Static helpers that accept only a single equality leaf and reject every other expression shape.
 */
public class ExpressionUtil {

    /**
     * parseEqExpression ensures that the expression parameter defines a
     * simple equality comparison between one attribute of
     * the global service and a literal. If this is the case, the
     * method returns the literal. Additionally the name of the
     * attribute is written into the argument attribName_out.
     *
     * An expression qualifies for this method if it matches the form
     * <attribute> '=' <literal>.
     *
     * @param expression ExpressionNode
     * @param attribName_out StringBuffer
     * @throws ExpressionNotSupportedException
     * @throws RequestException
     * @return Object
     */
    public static Object parseEqExpression( ExpressionNode expression,
                                            StringBuffer attribName_out)
        throws ExpressionNotSupportedException, RequestException
    {
        // Boolean combinations and any other non-leaf node are rejected before the cast below.
        if( !(expression instanceof LeafNode)) {
            throw new ExpressionNotSupportedException(
                                                      ExpressionNotSupportedException.NON_EQ_EXPRESSION_NOT_SUPPORTED);
        }

        LeafNode leaf = (LeafNode)expression;
        if( leaf.getOperator() != LeafNode.OP_EQ) {
            throw new ExpressionNotSupportedException(
                                                      ExpressionNotSupportedException.NON_EQ_EXPRESSION_NOT_SUPPORTED);
        }

        // The buffer must be empty on entry. The assert only runs when assertions are enabled, and
        // otherwise the name is appended to whatever is already there.
        assert attribName_out.length() == 0;
        attribName_out.append(leaf.getAttribName());
        return leaf.getLiteral();
    }


    /**
     * parseKeyEqExpression ensures that the expression parameter defines a simple
     * equality comparison between the key attribute of the global service and a literal.
     * If this is the case, the method returns the literal.
     *
     * An expression qualifies for this method if it matches the form
     * <key attribute> '=' <literal>.
     *
     * @param expression ExpressionNode
     * @param attribName String
     * @param literalClass Class
     * @throws ExpressionNotSupportedException
     * @throws RequestException
     * @return Object
     */
    public static Object parseKeyEqExpression( ExpressionNode expression,
                                               String attribName, Class literalClass)
        throws ExpressionNotSupportedException, RequestException
    {
        // Every shape failure below reports the same code, and only a wrong name also carries a
        // message.
        if( !(expression instanceof LeafNode)) {
            throw new ExpressionNotSupportedException(
                                                      ExpressionNotSupportedException.NON_KEY_EQ_EXPRESSION_NOT_SUPPORTED);
        }

        LeafNode leaf = (LeafNode)expression;
        if( leaf.getOperator() != LeafNode.OP_EQ) {
            throw new ExpressionNotSupportedException(
                                                      ExpressionNotSupportedException.NON_KEY_EQ_EXPRESSION_NOT_SUPPORTED);
        }

        // The match is exact and case-sensitive.
        if( !leaf.getAttribName().equals( attribName)) {
            throw new ExpressionNotSupportedException(
                                                      ExpressionNotSupportedException.NON_KEY_EQ_EXPRESSION_NOT_SUPPORTED,
                                                      "wrong attribute name: "+leaf.getAttribName()+
                                                      ", expected: "+attribName);
        }

        Object obj = leaf.getLiteral();
        // The class must match exactly, so a subclass of literalClass is rejected. This is
        // reported as a RequestException with 403, not as an unsupported expression.
        if( !(obj.getClass().equals( literalClass)))
            throw new RequestException( RequestException.ILLEGAL_VALUE,
                                        "invalid class for literal: "+obj.getClass().getName()+
                                        ", expected: "+literalClass.getName());
        return obj;
    }
    
}
