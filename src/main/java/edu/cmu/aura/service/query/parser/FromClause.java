/*
 * Holds the source names given after from, in the order added, and renders them as one tab-led
 * line for PQuery.toString.
 */
package edu.cmu.aura.service.query.parser;

import java.util.ArrayList;

class FromClause {
    protected ArrayList fromNames;

    public FromClause() {
        fromNames = new ArrayList();
    }

    /**
     * The given list is stored as is, so names added later through addFromName land in the
     * caller's list too.
     */
    public FromClause(ArrayList fromNames) {
        this.fromNames = fromNames;
    }

    public void addFromName(String name) {
        fromNames.add(name);
    }

    public ArrayList getFromNames() {
        return fromNames;
    }

    public boolean isFromName(String name) {
        // indexOf compares with equals, so the lookup is case sensitive.
        return fromNames.indexOf(name) >= 0;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("from\t");
        for (int i = 0; i < fromNames.size(); i++) {
            sb.append("" + fromNames.get(i) + " ");
        }
        sb.append("\n");

        return sb.toString();
    }
}
