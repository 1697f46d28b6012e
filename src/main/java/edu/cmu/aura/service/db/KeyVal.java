/*
 * Holds an ordered list of Attribute objects that forms a key value, and orders such keys by
 * comparing attribute values position by position. isCompatibleTo checks the names against a
 * KeyDef in the same order. equalsSObjectKey checks the values against the attributes of the same
 * name in a ServiceObject.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;

import java.util.ArrayList;

//------------------------------------------------------------------------------
//                        class KeyVal
//------------------------------------------------------------------------------

class KeyVal implements Comparable {

    protected ArrayList attribs;

    public KeyVal() {
        attribs = new ArrayList();
    }

    /**
     * The given list is stored as is, so later changes to it show up in this key.
     */
    public KeyVal(ArrayList attribs) {
        this.attribs = attribs;
    }

    /**
     * Only values are compared, not names, so both keys must list their attributes in the same
     * order. For example, keys (a=1, b=2) and (a=1, b=3) tie on the first attribute and give a
     * negative result on the second.
     */
    public int compareTo(Object o) {
        if (!(o instanceof KeyVal)) {
            throw new RuntimeException("can't compare KeyVal to:" + o);
        }
        KeyVal other = (KeyVal) o;
        if (other.attribs.size() != attribs.size()) {
            throw new RuntimeException ("incompatible keyVals");
        }
        for (int i=0; i<attribs.size(); i++) {
            Attribute a1 = (Attribute) attribs.get(i);
            Attribute a2 = (Attribute) other.attribs.get(i);
            int result = ((Comparable)a1.getValue()).compareTo(a2.getValue());
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public boolean isCompatibleTo(KeyDef keyDef) {
        if (attribs == null) {
            throw new RuntimeException("KeyVal attribs null");
        }
        if (keyDef == null) {
            throw new RuntimeException("KeyDef null");
        }
        // Compatibility needs the same count and the same name at each position, so the same names
        // in another order give false.
        if (keyDef.size() != attribs.size()) {
            return false;
        }
        for (int i=0; i<attribs.size(); i++) {
            Attribute keyVal = getAttribute(i);
            if (!keyVal.getName().equals(keyDef.getAttributeName(i))) {
                return false;
            }
        }
        return true;
    }

    public void addAttribute(Attribute attrib) {
        attribs.add(attrib);
    }

    public int size() {
        return attribs.size();
    }

    public Attribute getAttribute(int i) {
        return (Attribute)attribs.get(i);
    }

    public int getAttributeIndex(String name) {
        for (int i=0; i<attribs.size(); i++) {
            Attribute attrib = (Attribute) attribs.get(i);
            if (name.equals(attrib.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every key attribute is checked even after a mismatch, so an attribute that the object lacks
     * still throws when it comes later in the key. Values are compared with equals rather than
     * compareTo.
     */
    public boolean equalsSObjectKey(ServiceObject sObject) {
        boolean result = true;
        for (int i=0; i<size(); i++) {
            Attribute keyAttrib = getAttribute(i);
            Attribute sObjectAttrib = sObject.getAttributeByName(keyAttrib.getName());
            if (sObjectAttrib == null) {
                throw new RuntimeException("no such attribute: "+keyAttrib.getName());
            }
            if (!keyAttrib.getValue().equals(sObjectAttrib.getValue())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Each attribute becomes one line: its name, a tab, then its value.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i=0; i<attribs.size(); i++) {
            result.append(getAttribute(i).getName());
            result.append('\t');
            result.append(getAttribute(i).getValue().toString());
            result.append('\n');
        }
        return result.toString();
    }

}
