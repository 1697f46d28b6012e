package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;

import java.util.ArrayList;

/**
 * Ordered list of key attribute names. The order fixes the order of values in every KeyVal built
 * from it.
 */
class KeyDef {
    protected ArrayList attribNames;

    public KeyDef() {
        attribNames = new ArrayList();
    }

    public void addAttributeName(String name) {
        attribNames.add(name);
    }


    public int size() {
        return attribNames.size();
    }

    public String getAttributeName(int index) {
        return (String)attribNames.get(index);
    }


    /**
     * Given an object and this keydef return the values corresponding to
     * the key attributes in the service object.
     * @return the KeyVal object corresponding to the values of the attributes
     * in object combined with this keydef
     */
    public KeyVal getSObjectKeyVal(ServiceObject object) {
        KeyVal keyVal = new KeyVal();
        for (int i = 0; i < attribNames.size(); i++) {
            String attribName = (String)attribNames.get(i);
            Attribute attrib = object.getAttributeByName(attribName);
            // Every key attribute must be present on the object; otherwise a RuntimeException is
            // thrown rather than a partial key being returned.
            if (attrib == null) {
                throw new RuntimeException("unable to find attribute: " + attribName);
            }
            keyVal.addAttribute(attrib);
        }
        return keyVal;
    }

    public int getNumAttribs() {
        return attribNames.size();
    }

    public String getAttribName(int index) {
        return (String)attribNames.get(index);
    }

    /**
     * Names are joined with tabs and end with a trailing tab, so names a and b give "a\tb\t".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < attribNames.size(); i++) {
            result.append(attribNames.get(i));
            result.append('\t');
        }
        return result.toString();
    }
}
