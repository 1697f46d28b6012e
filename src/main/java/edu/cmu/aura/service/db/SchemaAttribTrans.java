/*
 * Builds a SchemaAttribute from an XML element by reading its name and dynamic child elements.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.xml.DeserializationException;
import edu.cmu.aura.service.xml.XMLUtil;

import org.w3c.dom.Element;

class SchemaAttribTrans {

    //------------------------------------------------------------------------------
    //                        class SchemaAttribTrans
    //------------------------------------------------------------------------------

    public Object deserialize(String className, Element elem)
    throws DeserializationException {

        String name = XMLUtil.parseString(XMLUtil.getChildByTagName(elem, "name"));
        // Both children are found by tag name directly under elem, and any
        // DeserializationException from parsing them passes straight to the caller.
        boolean dynamic = XMLUtil.parseBoolean(XMLUtil.getChildByTagName(elem, "dynamic"));
        return new SchemaAttribute(name, dynamic);
    }
}
