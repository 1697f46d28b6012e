/*
 * Compares two key values attribute by attribute, in the order in which a KeyDef lists its
 * attribute names, and returns the first nonzero compareTo result. It also looks up attribute
 * values by name in a list of Attribute objects.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;

import java.util.ArrayList;

//------------------------------------------------------------------------------
//                        class KeyUtil
//------------------------------------------------------------------------------

class KeyUtil {

    public static final int compareKeyVals(ArrayList k1, ArrayList k2, KeyDef keyDef) {
        for (int i=0; i<keyDef.getNumAttribs(); i++) {
            String attribName = keyDef.getAttribName(i);
            Comparable a1 = (Comparable) getAttribValByName(k1, attribName);
            Comparable a2 = (Comparable) getAttribValByName(k2, attribName);
            // If either side lacks the named attribute, the lookup gives null and this call throws
            // NullPointerException. For example, values 3 and 5 give a negative result and end the
            // loop.
            int result = a1.compareTo(a2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public static final int compareKeyVals(ServiceObject k1, ArrayList k2, KeyDef keyDef) {
        for (int i=0; i<keyDef.getNumAttribs(); i++) {
            String attribName = keyDef.getAttribName(i);
            Comparable a1 = (Comparable) k1.getAttributeByName(attribName).getValue();
            Comparable a2 = (Comparable) getAttribValByName(k2, attribName);
            int result = a1.compareTo(a2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Scans the list in order and returns the value of the first Attribute whose name matches, or
     * null when none does.
     */
    public static Object getAttribValByName(ArrayList keyAttribs, String attribName){
        for (int i=0; i<keyAttribs.size(); i++) {
            Attribute attrib = (Attribute) keyAttribs.get(i);
            if (attrib.getName().equals(attribName)) {
                return attrib.getValue();
            }
        }
        return null;
    }
}
