package edu.cmu.aura.service;

//req error codes are in the 200's
public class ReqNotSupportedException extends ServiceException{
	/**
	 * Codes are offsets from 200; for example, INTERVAL_CONSTRAINTS_NOT_SUPPORTED is 200 + 4 =
	 * 204.
	 */
	public static final int REQ_NOT_SUPPORTED = 200;
	public static final int TIME_CONSTRAINTS_NOT_SUPPORTED = REQ_NOT_SUPPORTED + 1;
	public static final int CONF_CONSTRAINTS_NOT_SUPPORTED = REQ_NOT_SUPPORTED + 2;
	public static final int ACCURACY_CONSTRAINTS_NOT_SUPPORTED = REQ_NOT_SUPPORTED + 3;
	public static final int INTERVAL_CONSTRAINTS_NOT_SUPPORTED = REQ_NOT_SUPPORTED + 4;

	protected static int baseErrorCode;
	protected static String[] errorCodeMsgs;

	static{
		// Runs once, on first initialization of this class. It assigns this class's own
		// table, one text for each code from 200 to 204.
		baseErrorCode = REQ_NOT_SUPPORTED;
		errorCodeMsgs = new String[5];
		errorCodeMsgs[0] = "Requirement not supported";
		errorCodeMsgs[1] = "Time constraints not supported";
		errorCodeMsgs[2] = "Confidence constraints not supported";
		errorCodeMsgs[3] = "Accuracy contraints not supported";
		errorCodeMsgs[4] = "Interval constraints not supported";
		addCodeMsgs(baseErrorCode, errorCodeMsgs);
	}
	
	public ReqNotSupportedException(int errorCode){
		super(errorCode);
	}
	
	public ReqNotSupportedException(int errorCode, String reason){
		super(errorCode,reason);
	}
}
