/*
 * Defines error codes 100 to 104 for query expressions the service does not support. The static
 * block registers their messages with ServiceException through addCodeMsgs once, when the class
 * loads, before any instance exists. The constructors pass the code and an optional message
 * straight to ServiceException.
 */
package edu.cmu.aura.service;

public class ExpressionNotSupportedException extends ServiceException {

    public static final int EXPRESSION_NOT_SUPPORTED             = 100;
    public static final int NON_KEY_EQ_EXPRESSION_NOT_SUPPORTED  = 101;
    public static final int NON_KEY_EXPRESSIONS_NOT_SUPPORTED    = 102;
    public static final int OPERATOR_NOT_SUPPORTED               = 103;
    public static final int NON_EQ_EXPRESSION_NOT_SUPPORTED      = 104;

    protected static int baseErrorCode;
    protected static String[] errorCodeMsgs;

    static {
        baseErrorCode = EXPRESSION_NOT_SUPPORTED;

        // An entry's index is its offset from baseErrorCode, so entry 2 goes with code 102; code
        // 104 has no entry in this array.
        errorCodeMsgs = new String[4];
        errorCodeMsgs[0] = "Expression not supported";
        errorCodeMsgs[1] = "Non-key equality expressions not supported";
        errorCodeMsgs[2] = "Non-key expressions not supported";
        errorCodeMsgs[3] = "Operator not supported";
        addCodeMsgs( baseErrorCode, errorCodeMsgs);
    }

    
    public ExpressionNotSupportedException(int errorCode) {
        super( errorCode);
    }
    
    public ExpressionNotSupportedException(int errorCode, String errorMsg) {
        super( errorCode, errorMsg);
    }
    
}
