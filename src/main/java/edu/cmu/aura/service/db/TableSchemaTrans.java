/*
 * Builds a ServiceSchema from an XML element: it reads the allowsOptionalAttribs child as a
 * boolean and turns each serviceSchemaAttrib child, in document order, into a required attribute
 * through one shared SchemaAttribTrans.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.xml.DeserializationException;
import edu.cmu.aura.service.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

class TableSchemaTrans {
    
    protected SchemaAttribTrans schemaAttribTrans;

    public TableSchemaTrans() {
        schemaAttribTrans = new SchemaAttribTrans();
    }

    /**
     * attribName is never read; the returned Object is always a ServiceSchema, which callers must
     * cast.
     */
    public Object deserialize(String attribName, 
        Element data) throws DeserializationException {
        ServiceSchema schema = new ServiceSchema();
        boolean allowsOptionalAttribs = XMLUtil.parseBoolean(
            XMLUtil.getChildByTagName(data, "allowsOptionalAttribs"));
        schema.setAllowsOptionalAttribs(allowsOptionalAttribs);

        ArrayList serviceSchemaAttribs = XMLUtil.getChildrenByTagName(data, "serviceSchemaAttrib");
        for (int i=0; i< serviceSchemaAttribs.size(); i++) {
            Element attribElem = (Element) serviceSchemaAttribs.get(i);
            SchemaAttribute sAttrib = (SchemaAttribute)
                schemaAttribTrans.deserialize(null, attribElem);
            schema.addRequiredAttrib(sAttrib);
        }
        return schema;
    }
}
