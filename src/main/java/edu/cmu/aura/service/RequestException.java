/*
 * Request errors use codes 400 to 403. The static block registers one message per code through
 * addCodeMsgs in index order, so message k describes code 400+k.
 */
package edu.cmu.aura.service;

public class RequestException extends ServiceException{
	public static final int REQUEST_ERROR = 400;		//bad request 
	public static final int NO_SUCH_SERVICE = REQUEST_ERROR + 1;
	public static final int NO_SUCH_ATTRIB = REQUEST_ERROR + 2;
	public static final int ILLEGAL_VALUE = REQUEST_ERROR + 3;
	
	protected static int baseErrorCode;
	protected static String[] errorCodeMsgs;

	static{
		// On first initialization of this class, assigns this class's own table.
		baseErrorCode = REQUEST_ERROR;
		// The array length must equal the number of codes above, so a new code also needs a
		// message at the same offset.
		errorCodeMsgs = new String[4];
		errorCodeMsgs[0] = "Request error";
		errorCodeMsgs[1] = "No such service";
		errorCodeMsgs[2] = "No such attribute";
		errorCodeMsgs[3] = "Illegal value";
		addCodeMsgs(baseErrorCode, errorCodeMsgs);
	}
	

	public RequestException(int errorCode){
		super(errorCode);
	}
	public RequestException(int errorCode, String reason){
		super(errorCode, reason);
	}
}
