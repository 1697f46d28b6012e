package edu.cmu.aura.service;

/**
 * Base of all service errors. Each subclass's static block sets baseErrorCode and errorCodeMsgs,
 * the texts of the codes from baseErrorCode on.
 */
public class ServiceException extends Exception {

    protected static int baseErrorCode;
    protected static String[] errorCodeMsgs;

    protected int errorCode;

    public ServiceException(int errorCode) {
        this(errorCode, null, null);
    }

    public ServiceException(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, null);
    }

    public ServiceException(int errorCode, Exception nestedEx) {
        this(errorCode, null, nestedEx);
    }

    /**
     * Without a message, the code's text from the table is used when the code falls inside it.
     */
    public ServiceException(int errorCode, String errorMsg, Exception nestedEx) {
        super(errorMsg != null ? errorMsg : getCodeMsg(errorCode), nestedEx);
        this.errorCode = errorCode;
    }

    private static String getCodeMsg(int errorCode) {
        int i = errorCode - baseErrorCode;
        if (errorCodeMsgs == null || i < 0 || i >= errorCodeMsgs.length)
            return null;
        return errorCodeMsgs[i];
    }

    public int getErrorCode() {
        return errorCode;
    }
}
