/*
 * Describes which attributes a service record must have, as an ordered list of SchemaAttribute
 * entries. A flag says whether attributes beyond those are allowed.
 */
package edu.cmu.aura.service.db;

import java.util.ArrayList;

//------------------------------------------------------------------------------
//                        class ServiceSchema
//------------------------------------------------------------------------------

class ServiceSchema {

    protected ArrayList requiredAttribs = new ArrayList();
    /**
     * Stays false until setAllowsOptionalAttribs is called.
     */
    protected boolean optionalAttribsAllowed;

    public ServiceSchema() {
    }

    public int getNumRequiredAttribs() {
        return requiredAttribs.size();
    }

    public SchemaAttribute getRequiredAttrib(int i) {
        return (SchemaAttribute) requiredAttribs.get(i);
    }

    /**
     * Scans the list in order and returns the first entry whose name matches, or null.
     * addRequiredAttrib does not reject duplicates, so a later entry with the same name is never
     * found here.
     */
    public SchemaAttribute getRequiredAttribByName(String name) {
        for (int i=0; i<requiredAttribs.size(); i++) {
            SchemaAttribute attrib = (SchemaAttribute) requiredAttribs.get(i);
            if (attrib.getName().equals(name)) {
                return attrib;
            }
        }
        return null;
    }

    public void addRequiredAttrib(SchemaAttribute attrib) {
        requiredAttribs.add(attrib);
    }

    public boolean allowsOptionalAttribs() {
        return optionalAttribsAllowed;
    }

    public void setAllowsOptionalAttribs(boolean allow) {
        this.optionalAttribsAllowed = allow;
    }
}
