/*
 * Defines error codes 300 to 303 for service functions that are not offered, such as posting
 * condition triggers, modification triggers and queries. Their messages are registered with
 * ServiceException once, when the class loads. The constructors forward the code together with a
 * message or a nested cause.
 */
package edu.cmu.aura.service;

public class FunctionNotSupportedException extends ServiceException {

    public static final int FUNCTION_NOT_SUPPORTED_ERROR = 300;
    public static final int POST_COND_TRIGGER_NOT_SUPPORTED = 301;
    public static final int POST_MOD_TRIGGER_NOT_SUPPORTED  = 302;
    public static final int POST_QUERY_NOT_SUPPORTED        = 303;

    protected static int baseErrorCode;
    protected static String[] errorCodeMsgs;

    static {
        baseErrorCode = FUNCTION_NOT_SUPPORTED_ERROR;

        // The index is the code minus 300, so POST_MOD_TRIGGER_NOT_SUPPORTED, which is 302, uses
        // entry 2.
        errorCodeMsgs = new String[4];
        errorCodeMsgs[0] = "Function not supported";
        errorCodeMsgs[1] = "postCondTrigger not supported";
        errorCodeMsgs[2] = "postModTrigger not supported";
        errorCodeMsgs[3] = "postQuery";
        addCodeMsgs(baseErrorCode, errorCodeMsgs);
    }

    public FunctionNotSupportedException(int errorCode) {
        super(errorCode);
    }

    public FunctionNotSupportedException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Wraps the causing exception and adds no message of its own.
     */
    public FunctionNotSupportedException( int errorCode, Exception nestedEx) {
        super(errorCode, nestedEx);
    }
    
}
