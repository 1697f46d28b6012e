/*
 * Holds the attribute names of a query's select part, where a null list means all attributes, and
 * renders it as "select", a tab and the names.
 */
package edu.cmu.aura.service.query.parser;

import java.util.ArrayList;

class SelectClause {

	//
	// fields
	//
	protected ArrayList selectedAttributes;
	
	//
	// constructors
	//
	public SelectClause() {
		
		super();
		this.selectedAttributes = new ArrayList();
	}

	public SelectClause(ArrayList selectedAttributes)
	{
		// Keeps the caller's list itself, so later changes made through either reference show in
		// both.
		this.selectedAttributes = selectedAttributes;
	}
	
	//
	// methods
	//
	public void addAttribute(String attribName)
	{
		selectedAttributes.add(attribName);
	}
	
	public ArrayList getSelectedAttributes()
	{
		return selectedAttributes;		
	}
	
	public void selectAllAttribs()
	{
		// After this call, addAttribute throws NullPointerException until a list is set again.
		selectedAttributes = null;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
	
		sb.append("select\t");
	
		if (selectedAttributes != null)
		{
			// Names [a, b] render as "select\ta b \n"; a null list renders as "select\t*\n".
			for (int i = 0; i < selectedAttributes.size(); i++)
				sb.append(selectedAttributes.get(i) + " ");
		}
		else
		{
			sb.append("*");
		}
		sb.append("\n");
	
		return sb.toString();
	}
}
