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

	static{
		// Runs once, on first initialization of this class. It assigns static fields of
		// ServiceException, which are shared by every subclass.
		ServiceException.baseErrorCode = REQ_NOT_SUPPORTED;
		ServiceException.errorCodeMsgs = new String[6];
		ServiceException.errorCodeMsgs[0] = "Requirement not supported";
		ServiceException.errorCodeMsgs[1] = "Attribute requirements not supported";
		ServiceException.errorCodeMsgs[2] = "Time constraints not supported";
		ServiceException.errorCodeMsgs[3] = "Confidence constraints not supported";
		ServiceException.errorCodeMsgs[4] = "Accuracy contraints not supported";
		ServiceException.errorCodeMsgs[5] = "Interval constraints not supported";
	}
	
	public ReqNotSupportedException(int errorCode){
		super(errorCode);
	}
	
	public ReqNotSupportedException(int errorCode, String reason){
		super(errorCode,reason);
	}
}
