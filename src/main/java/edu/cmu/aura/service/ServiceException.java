package edu.cmu.aura.service;

import java.util.HashMap;

/**
 * Base of all service errors. Each subclass's static block sets its own baseErrorCode and
 * errorCodeMsgs, the texts of the codes from baseErrorCode on, and hands them to addCodeMsgs.
 */
public class ServiceException extends Exception {

    /**
     * Every subclass's texts, by its baseErrorCode.
     */
    private static final HashMap codeMsgs = new HashMap();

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
     * Without a message, the code's text is taken from the table whose codes include it.
     */
    public ServiceException(int errorCode, String errorMsg, Exception nestedEx) {
        super(errorMsg != null ? errorMsg : getCodeMsg(errorCode), nestedEx);
        this.errorCode = errorCode;
    }

    protected static void addCodeMsgs(int baseErrorCode, String[] errorCodeMsgs) {
        synchronized (codeMsgs) {
            codeMsgs.put(new Integer(baseErrorCode), errorCodeMsgs);
        }
    }

    private static String getCodeMsg(int errorCode) {
        synchronized (codeMsgs) {
            for (Object base : codeMsgs.keySet()) {
                String[] errorCodeMsgs = (String[]) codeMsgs.get(base);
                int i = errorCode - ((Integer) base).intValue();
                if (i >= 0 && i < errorCodeMsgs.length)
                    return errorCodeMsgs[i];
            }
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
