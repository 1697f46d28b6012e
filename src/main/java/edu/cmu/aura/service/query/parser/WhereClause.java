/*
 * Holds one expression tree for a query's where part; toString serializes the whole object with
 * the shared ObjectSerializer under the element name WhereClause.
 */
package edu.cmu.aura.service.query.parser;

import edu.cmu.aura.service.PSGlobal;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.xml.SerializationException;

//**********
//***** where only with one expression
//**********
class WhereClause {

	//
	// fields
	//
	protected ExpressionNode expressionTree;

	//
	// constructors
	//
	public WhereClause() {
		super();
	}

	public WhereClause(ExpressionNode expTree) {
		this.expressionTree = expTree;
	}

	//
	// methods
	//
	public void setExpressionTree(ExpressionNode expTree) {

		this.expressionTree = expTree;
	}

	public ExpressionNode getExpressionTree() {

		return this.expressionTree;
	}

	public String toString() {
		try {
			return PSGlobal.objectSerializer.serialize(this, "WhereClause");
		} catch (SerializationException e) {
			e.printStackTrace();
			// When serialization fails, the trace is printed and toString returns null instead of
			// throwing.
			return null;
		}
	}
}
