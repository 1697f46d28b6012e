package edu.cmu.aura.service;

import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.util.ArrayList;

/**
 * list of attribute sets, may not be complete.
 */
public class QueryResult {
	protected TimeInstant time;
	/**
	 * Starts false. addSubResult only ever clears it, so a merged result is complete only if
	 * setComplete(true) was called before merging.
	 */
	protected boolean complete;
	protected ArrayList attribSets;
	
	public QueryResult(){
		attribSets = new ArrayList();
	}//end queryResult
	
	public TimeInstant getTime(){
		return time;
	}//end getTime
	
	public void setTime(TimeInstant time) {
		this.time = time;
	}
	
	public void setTime(long timeMillis) {
		setTime (new TimeInstant(timeMillis));
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	/**
	 * The list is stored by reference, not copied.
	 */
	public void addAttribSet(ArrayList attribSet){
		if (attribSet == null) {
			throw new RuntimeException("attribSets must not be null");
		}
		attribSets.add(attribSet);
	}
	
	public ArrayList getAttributeSet(int i){
		return (ArrayList)attribSets.get(i);
	}
	
	public int getNumAttribSets(){
		return attribSets.size();
	}
	
	public void addSubResult(QueryResult subResult) {
		int i;
		
		//add in all the attr sets
		for (i = 0; i < subResult.getNumAttribSets(); i++) {
			// Sub-result sets are shared rather than copied, so later edits to them show up in
			// this result.
			addAttribSet(subResult.getAttributeSet(i));
		}
		
		//if a sub result is not complete, the whole result isn't
		if (!subResult.isComplete()) {
			complete = false;
		}
	}//end addSubResult
	
	public String toString() {
		StringBuffer b = new StringBuffer();
		int i;
		
		for (i = 0; i < attribSets.size(); i++) {
			// Sets are joined with no separator.
			b.append(attribSets.get(i).toString());
		}
		return b.toString();
	}
}
