/*
 * Static checks and summaries over lists of AttributeReq. The checks cover update-time bounds,
 * allowed names, duplicates and supported requirement kinds, and each throws RequestException or
 * ReqNotSupportedException on the first offending entry. Two helpers fold every matching
 * requirement's interval or update-time bounds into one widest range. A null list passes every
 * check and yields no bounds, while a null entry throws NullPointerException.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.util.ArrayList;

/**
 * utility functions for specific kinds of requirements
 */
public class ReqUtil {
	/**
	 * Indexes into the two-element arrays filled by getIntervalBounds and
	 * getUpdateTimeBoundsMillis.
	 */
	public static final int B_MIN = 0;
	public static final int B_MAX = 1;
	
	/**
	 * Bit flags for checkAllowedReqs. OR them to allow several kinds at once, e.g. R_CONFIDENCE |
	 * R_INTERVAL = 0x0009.
	 */
	public static final int R_NONE        = 0x0000;
	public static final int R_CONFIDENCE  = 0x0001;
	public static final int R_ACCURACY    = 0x0002;
	public static final int R_UPDATE_TIME = 0x0004;
	public static final int R_INTERVAL    = 0x0008;

	/**
	 * Sanity checks an ArrayList of attribute requirements
	 * throws a requirement exception if there's a problem
	 * need to make sure that updateTimeAbs has already been computed
	 */
	public static void sanityCheckReqs (ArrayList attribReqs) throws RequestException {
		if (attribReqs == null)
			return;
	
		for (int i=0; i<attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			TimeInstant updateTimeAbsMin = req.getUpdateTimeAbsMin();
			TimeInstant updateTimeAbsMax = req.getUpdateTimeAbsMax(); 
			// Only a requirement that has a bound but was not stamped is an error, and it is a
			// RuntimeException rather than a RequestException. A requirement with both bounds null
			// passes unstamped.
			if ((!req.updateTimeAbsComputed()) &&
			    (updateTimeAbsMin != null || updateTimeAbsMax != null)) {
				throw new RuntimeException("must compute updateTimeAbs before calling");
			}
			// Equal min and max pass; only a min later than its max is rejected.
			if (updateTimeAbsMin != null && updateTimeAbsMax != null && (updateTimeAbsMin.convertToMillis() > updateTimeAbsMax.convertToMillis())) {
				throw new RequestException (RequestException.REQUEST_ERROR, "Bad attribute requirement, times invalid: " + req.getName());
			}
		}
	}

	public static void checkForAllowedAttribs(ArrayList attribReqs, String[] allowedAttribs) throws RequestException {
		int i = 0;
		boolean isFound;
		
		if (attribReqs == null || attribReqs.size() == 0) {
			return;
		}

		// If there are requirements but no allowed names at all, the call is rejected before any
		// per-entry search.
		if (allowedAttribs == null || allowedAttribs.length == 0) {
			throw new RequestException (RequestException.REQUEST_ERROR, "Attribute Requirements not supported.");
		}

		for (i = 0; i < attribReqs.size(); i++) {
			isFound = false;
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			
			// Exact, case-sensitive name match.
			for (int j = 0; j < allowedAttribs.length;  j++) {
				if (req.getName().equals(allowedAttribs[j])) {
					isFound = true;
					break;
				}
			}
			
			if (!isFound) {
				throw new RequestException(RequestException.REQUEST_ERROR, "Attribute Requirement not supported: " + req.getName());
			}
		}
	}
	
	public static void checkForDups(ArrayList attribReqs) throws RequestException {
		int i = 0;
		
		if (attribReqs == null) {
			return;
		}
		
		for (i = 0; i < attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq)attribReqs.get(i);
			// Compares every ordered pair, so each duplicate pair would be found twice and the
			// cost grows quadratically. The first match throws.
			for (int j = 0; j < attribReqs.size(); j++) {
				if (i == j) {
					continue;
				}
				AttributeReq req2 = (AttributeReq)attribReqs.get(j);
				if (req.getName().equals(req2.getName())) {
					throw new RequestException(RequestException.REQUEST_ERROR, "duplicate reqs detected");
				}
			}
		}
	}

	/**
	 * interval needs length at least 2. It is written only if some requirement demands an
	 * interval; otherwise the method returns false and leaves it untouched. The result is the
	 * union, e.g. reqs [5,10] and [2,8] give {2,10}.
	 */
	public static boolean getIntervalBounds(ArrayList attribReqs, long[] interval) {
		boolean result = false;
		int i = 0;
		
		if (attribReqs == null) {
			return result;
		}

		for (i = 0; i < attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			if (req.intervalRequired()) {	
				if (!result) {
					result = true;
			 		interval[B_MIN] = req.getIntervalMin();
			 		interval[B_MAX] = req.getIntervalMax();
				}
				else {
					if (req.getIntervalMin() < interval[B_MIN]) {
						interval[B_MIN] = req.getIntervalMin();
					}
					if (req.getIntervalMax() > interval[B_MAX]) {
						interval[B_MAX] = req.getIntervalMax();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same union over absolute update times in milliseconds, e.g. [1000,2000] and [1500,3000] give
	 * {1000,3000}. Both bounds are read without null checks, so any requirement needing an update
	 * time must have both absolute bounds set, or NullPointerException follows.
	 */
	public static boolean getUpdateTimeBoundsMillis(ArrayList attribReqs, long[] updateTimeAbs) {
		boolean result = false;
		int i = 0;
		
		if (attribReqs == null) {
			return result;
		}

		for (i = 0; i < attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			if (req.updateTimeRequired()) {	
				if (!result) {
					result = true;
			 		updateTimeAbs[B_MIN] = req.getUpdateTimeAbsMin().convertToMillis();
			 		updateTimeAbs[B_MAX] = req.getUpdateTimeAbsMax().convertToMillis();
				}
				else {
					if (req.getUpdateTimeAbsMin().convertToMillis() < updateTimeAbs[B_MIN]) {
						updateTimeAbs[B_MIN] = req.getUpdateTimeAbsMin().convertToMillis();
					}
					if (req.getUpdateTimeAbsMax().convertToMillis() > updateTimeAbs[B_MAX]) {
						updateTimeAbs[B_MAX] = req.getUpdateTimeAbsMax().convertToMillis(); 
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks each allowed name in turn against the whole list. Requirements whose names are absent
	 * from allowedAttribs are not rejected here.
	 */
	public static void checkAllowedReqs (ArrayList attribReqs, String[] allowedAttribs, int flags) throws ReqNotSupportedException, RequestException {

		int i = 0;
		
		if (attribReqs == null || attribReqs.size() == 0) {
			return;
		}

		if (allowedAttribs == null || allowedAttribs.length == 0) {
			throw new RequestException (RequestException.REQUEST_ERROR, "Attribute Requirements not supported.");
		}

		for (i = 0; i < allowedAttribs.length; i++) {
			checkAllowedReqs(attribReqs, allowedAttribs[i], flags);
		}
	}

	//throw a requirement not supported exception if an attibReq can't be handled
	public static void checkAllowedReqs (ArrayList attribReqs, String attribName, int flags) throws ReqNotSupportedException {
		int i = 0;
	
		if (attribReqs == null || attribReqs.size() == 0) {
			return;
		}
		
		//check the attrib list
		for (i = 0; i < attribReqs.size(); i++) {
			AttributeReq req = (AttributeReq) attribReqs.get(i);
			// Only requirements named attribName are checked; all others are skipped.
			if (!req.getName().equals(attribName)) {
				continue;
			}
						
			// Kinds are checked in the order confidence, accuracy, update time, interval, and the
			// first unsupported one is reported. With flags R_UPDATE_TIME, a req needing
			// confidence and update time throws CONF_CONSTRAINTS_NOT_SUPPORTED.
			if ((flags & R_CONFIDENCE) == 0 && req.confRequired()) {
				throw new ReqNotSupportedException(ReqNotSupportedException.CONF_CONSTRAINTS_NOT_SUPPORTED, attribName);
			}
			if ((flags & R_ACCURACY) == 0 && req.accuracyRequired()) {
				throw new ReqNotSupportedException(ReqNotSupportedException.ACCURACY_CONSTRAINTS_NOT_SUPPORTED, attribName);
			}
			if ((flags & R_UPDATE_TIME) == 0 && req.updateTimeRequired()) {
				throw new ReqNotSupportedException(ReqNotSupportedException.TIME_CONSTRAINTS_NOT_SUPPORTED, attribName);
			}
			if ((flags & R_INTERVAL) == 0 && req.intervalRequired()) {
				throw new ReqNotSupportedException(ReqNotSupportedException.INTERVAL_CONSTRAINTS_NOT_SUPPORTED, attribName);
			}
		}
	}
}
