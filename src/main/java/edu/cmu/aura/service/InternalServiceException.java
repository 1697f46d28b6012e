/*
 * Defines one internal error code, 500, and registers its message with ServiceException when the
 * class loads; the constructors pass the code, message and nested exception to the base class.
 */
package edu.cmu.aura.service;

public class InternalServiceException extends ServiceException {

    public static final int INTERNAL_ERROR = 500;
    
    protected static int baseErrorCode;
    protected static String[] errorCodeMsgs;

    static {
        baseErrorCode = INTERNAL_ERROR;

        // The array has one entry, so a message is registered for code 500 only.
        errorCodeMsgs = new String[1];
        errorCodeMsgs[0] = "Internal Error";
        addCodeMsgs( baseErrorCode, errorCodeMsgs);
    }
    
    public InternalServiceException( int errorCode) {
        super( errorCode);
    }
    
    public InternalServiceException( int errorCode,
                                  String errorMsg)
    {
        super( errorCode, errorMsg);
    }

    public InternalServiceException( int errorCode,
                                  String errorMsg,
                                  Exception nested)
    {
        super( errorCode, errorMsg, nested);
    }

}
