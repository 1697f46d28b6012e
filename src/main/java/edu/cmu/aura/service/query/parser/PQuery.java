/*
 * Collects the pieces of one parsed query while QParser works through it: the select, from and
 * where clauses, each held by its own object, plus an execution interval. QParser fills it through
 * the add and set methods, then reads the attribute list, source names and expression tree back
 * out to build its Query. The convenience methods forward to the matching clause object, and
 * toString joins the clauses' own text.
 */
package edu.cmu.aura.service.query.parser;

import edu.cmu.aura.service.query.ExpressionNode;

import java.util.ArrayList;

class PQuery {
    protected SelectClause selectClause;
    protected FromClause fromClause;
    protected WhereClause whereClause;
    /**
     * Milliseconds between executions, as set by QParser.parseExecInterval. The no-argument
     * constructor starts it at -1, and parseQuery treats any negative value as a plain Query
     * rather than a PostedQuery.
     */
    protected long execInterval;

    public PQuery() {
        selectClause = new SelectClause();
        fromClause = new FromClause();
        whereClause = new WhereClause();
        execInterval = -1L;
    }

    public PQuery(ArrayList selectedAttribs, ArrayList fromNames, ExpressionNode expressionTree) {
        selectClause = new SelectClause(selectedAttribs);
        fromClause = new FromClause(fromNames);
        whereClause = new WhereClause(expressionTree);
    }

    public SelectClause getSelectClause() {
        return selectClause;
    }

    public void setSelectClause(SelectClause selectClause) {
        this.selectClause = selectClause;
    }

    public FromClause getFromClause() {
        return fromClause;
    }

    public void setFromClause(FromClause fromClause) {
        this.fromClause = fromClause;
    }

    public WhereClause getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(WhereClause whereClause) {
        this.whereClause = whereClause;
    }

    public void addAttribute(String attrib) {
        selectClause.addAttribute(attrib);
    }

    public ArrayList getSelectedAttributes() {
        return selectClause.getSelectedAttributes();
    }

    public void addFromName(String serviceName) {
        fromClause.addFromName(serviceName);
    }

    public ArrayList getServiceNames() {
        return fromClause.getFromNames();
    }

    public void selectAllAttribs() {
        selectClause.selectAllAttribs();
    }

    public void setExpressionTree(ExpressionNode tree) {
        whereClause.setExpressionTree(tree);
    }

    public ExpressionNode getExpressionTree() {
        return whereClause.getExpressionTree();
    }

    public void setExecInterval(long execInterval) {
        this.execInterval = execInterval;
    }
    public long getExecInterval() {
        return this.execInterval;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(selectClause.toString());
        sb.append(fromClause.toString());
        // The where text is appended only when an expression tree is present, so a query without
        // one prints just its select and from lines.
        if (whereClause.getExpressionTree() != null) {
            sb.append(whereClause.toString());
        }

        return sb.toString();
    }
}
