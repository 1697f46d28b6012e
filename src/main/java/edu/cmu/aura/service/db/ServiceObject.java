/*
 * Keeps a record as an ordered list of Attribute objects whose names are unique within the record,
 * found by linear search on the name. The key-based constructor puts the key attributes first and
 * then the rest. The update methods change an attribute in place after finding it by name, and
 * throw when that name is absent.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.DynamicAttribute;

import java.util.ArrayList;

//------------------------------------------------------------------------------
//                        class ServiceObject
//------------------------------------------------------------------------------

class ServiceObject {

    protected ArrayList attributes = new ArrayList();

    public ServiceObject() {
    }

    /**
     * Key attributes win over entries of the same name in attribs. For example, key (id) with
     * attribs (id, temp) gives (the key's id, temp).
     */
    public ServiceObject(KeyVal keyVal, ArrayList attribs) {
        for (int i=0; i<keyVal.size(); i++) {
            attributes.add(keyVal.getAttribute(i));
        }
        for (int i=0; i<attribs.size(); i++) {
            Attribute attrib = (Attribute) attribs.get(i);
            if (keyVal.getAttributeIndex(attrib.getName()) < 0) {
                attributes.add(attrib);
            }
        }
    }

    public void updateDynamicAttribute(String name, DynamicAttribute dAttrib) {
        // The attribute must already exist and be a DynamicAttribute, or the cast throws
        // ClassCastException. The last-update time is converted to milliseconds before it is
        // stored.
        DynamicAttribute attrib = (DynamicAttribute) getAttributeByName(name);
        if (attrib == null) {
            throw new RuntimeException("no such attribute: "+name);
        }
        attrib.setValue(dAttrib.getValue());
        attrib.setLastUpdate(dAttrib.getLastUpdate().convertToMillis());
        attrib.setConfidence(dAttrib.getConfidence());
        attrib.setInterval(dAttrib.getInterval());
        attrib.setAccuracy(dAttrib.getAccuracyMin(), dAttrib.getAccuracyMax());
    }

    /**
     * Sets only the value and the timestamp, leaving confidence, interval and accuracy as they
     * were.
     */
    public void updateDynamicAttribute(String name, Object value, long lastUpdate) {
        DynamicAttribute attrib = (DynamicAttribute) getAttributeByName(name);
        if (attrib == null) {
            throw new RuntimeException("no such attribute: "+name);
        }
        attrib.setValue(value);
        attrib.setLastUpdate(lastUpdate);
    }

    public void updateAttribute(String name, Object value) {
        Attribute attrib = getAttributeByName(name);
        if (attrib == null) {
            throw new RuntimeException("no such attribute: "+name);
        }
        attrib.setValue(value);
    }

    /**
     * Names must stay unique, so a second attribute with an existing name is printed and then
     * rejected with an exception.
     */
    public void addAttribute(Attribute attrib) {
        int idx = indexOf(attrib.getName());
        if (idx >= 0) {
            System.out.println(attrib);
            throw new RuntimeException("attribute already exists");
        }
        attributes.add(attrib);
    }

    public int getNumAttributes() {
        return attributes.size();
    }

    public Attribute getAttribute(int i) {
        return (Attribute) attributes.get(i);
    }

    /**
     * Returns the live list, so changes made through it bypass the duplicate-name check in
     * addAttribute.
     */
    public ArrayList getAttributes() {
        return attributes;
    }

    public Attribute getAttributeByName(String name) {
        int idx = indexOf(name);
        if (idx == -1) {
            return null;
        }
        return (Attribute)attributes.get(idx);
    }

    public int indexOf(String name) {
        for (int i=0; i<attributes.size(); i++) {
            Attribute attrib = (Attribute) attributes.get(i);
            if (attrib.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only values are written, each followed by a tab, in list order.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i=0; i<attributes.size(); i++) {
            Attribute attrib = (Attribute) attributes.get(i);
            result.append(attrib.getValue());
            result.append('\t');
        }
        return result.toString();
    }
}
