/*
 * Defines one catch-all error code, 700, and registers its message with ServiceException when the
 * class loads; the constructors pass the code, message and cause straight to the base class.
 */
package edu.cmu.aura.service;

public class GeneralServiceException extends ServiceException {

    public static final int GENERAL_ERROR = 700;
    
    protected static int baseErrorCode;
    protected static String[] errorCodeMsgs;

    static {
        baseErrorCode = GENERAL_ERROR;

        // The array has one entry, so only code 700 itself gets a registered message.
        errorCodeMsgs = new String[1];
        errorCodeMsgs[0] = "General Error";
        addCodeMsgs( baseErrorCode, errorCodeMsgs);
    }
    
    public GeneralServiceException( int errorCode) {
        super( errorCode);
    }
    
    public GeneralServiceException( int errorCode,
                                    String errorMsg)
    {
        super( errorCode, errorMsg);
    }

    public GeneralServiceException( int errorCode,
                                    String errorMsg,
                                    Exception nestedEx)
    {
        super( errorCode, errorMsg, nestedEx);
    }
}
