/*
 * Turns parsed XML configuration elements into Database and Table objects. deserialize chooses the
 * result by element tag. A database element yields a Database with the configured port, a table
 * for each service child, and an optional initializer that runs last. A service element yields one
 * Table. Each table is built from its name, a schema read through TableSchemaTrans, a key
 * definition, any dataCollector entries and any inline sObject entries. Malformed input surfaces
 * as DeserializationException, which also covers ServiceExceptions raised while adding objects and
 * failures to create the initializer.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.xml.DeserializationException;
import edu.cmu.aura.service.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * This class translates an aurafile containing a database definition into a DataBase
 */
class DatabaseDefTrans {

    /**
     * One schema translator is reused for every table that this instance parses.
     */
    protected TableSchemaTrans tableSchemaTrans = new TableSchemaTrans();
    protected int dbPort;

    public DatabaseDefTrans(int dbPort) {
        this.dbPort = dbPort;
    }

    /**
     * className is ignored; only the element's tag decides what gets built.
     */
    public Object deserialize(String className, Element elt)
            throws DeserializationException {

        String dbTag = elt.getTagName();

        // get class name
        if (dbTag.equals("database")) {
            return parseDatabaseDef(elt);
        } else if (dbTag.equals("service")) {
            return parseTableDef(elt);
        } else {
            throw new DeserializationException("unknown element: " + dbTag);
        }
    }

    protected Database parseDatabaseDef(Element dbElt)
        throws DeserializationException {

        Element initElt = null;
        DBInitializer dbiniter = null;
        String name = XMLUtil.parseString(XMLUtil.getChildByTagName(dbElt, "name"));
        Database db = new Database(name);
        // Every database built by this translator gets the same port, the one given to the
        // constructor.
        db.setPort(dbPort);

        // load initializer class
        initElt = XMLUtil.getChildByTagName(dbElt, "initializer", false);

        // The initializer element is optional. When it is present, its class attribute must name a
        // class that implements DBInitializer and has an accessible no-argument constructor; a
        // failure to load, create or cast the class is reported only as "can't create" plus the
        // class name.
        if (initElt != null) {
            String classname = initElt.getAttribute("class");
            try {
                Class tmpclass = Class.forName(classname);
                dbiniter = (DBInitializer)tmpclass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException("can't create: " + classname);
            }
        }
        ArrayList tables = XMLUtil.getChildrenByTagName(dbElt, "service");
        for (int i = 0; i < tables.size(); i++) {
            Table table = parseTableDef((Element)tables.get(i));
            db.addTable(table);
        }
        // The initializer runs only after every table has been added, so it can find them by name;
        // it receives its own element to read its parameters from.
        if (dbiniter != null) {
            dbiniter.initialize(db, initElt);
        }
        return db;
    }

    protected Table parseTableDef(Element serviceElt) throws DeserializationException {
        String name =
                XMLUtil.parseString(XMLUtil.getChildByTagName(serviceElt,
                                                              "name"));
        Element schemaElt = XMLUtil.getChildByTagName(serviceElt, "serviceSchema");
        ServiceSchema schema =
                (ServiceSchema)tableSchemaTrans.deserialize(null, schemaElt);
        // parseKeyDef rejects a keyDef that has no attribName children.
        KeyDef keyDef = parseKeyDef(XMLUtil.getChildByTagName(serviceElt, "keyDef"));
        ArrayList dataCollectorElts =
                XMLUtil.getChildrenByTagName(serviceElt, "dataCollector");
        ArrayList dataCollectors = null;
        // Collectors are parsed before the table is created, so a bad collector definition aborts
        // the parse before any object is added.
        if (dataCollectorElts.size() > 0) {
            dataCollectors = parseDataCollectors(dataCollectorElts);
        }
        ArrayList sobjectElts = XMLUtil.getChildrenByTagName(serviceElt, "sObject");
        Table table = new Table(name, schema, keyDef);
        for (int i = 0; i < sobjectElts.size(); i++) {
            ServiceObject o = parseServiceObject((Element)sobjectElts.get(i));
            // Objects are added in document order; a ServiceException from the table ends the
            // whole parse, and only a generic message survives.
            try {
                table.addServiceObject(o);
            } catch (ServiceException e) {
                e.printStackTrace();
                throw new DeserializationException("ServiceException occured");
            }
        }
        // Collectors are attached only after the initial objects are loaded.
        if (dataCollectors != null && dataCollectors.size() > 0) {
            for (int i = 0; i < dataCollectors.size(); i++) {
                table.addDataCollector((DataCollector)dataCollectors.get(i));
            }
        }
        return table;
    }

    protected KeyDef parseKeyDef(Element defElt) throws DeserializationException {
        KeyDef d;
        d = new KeyDef();
        ArrayList attribElts =
                XMLUtil.getChildrenByTagName(defElt, "attribName");
        // Key attribute order follows the document. For example, attribNames "id" then "room" give
        // a KeyDef listing id first, and getSObjectKeyVal builds key values in that same order.
        if (attribElts.size() < 1) {
            throw new DeserializationException("key has no attributes");
        }
        for (int i = 0; i < attribElts.size(); i++) {
            d.addAttributeName(
                    XMLUtil.parseString((Element)attribElts.get(i)));
        }
        return d;
    }

    protected ArrayList parseDataCollectors(ArrayList dataCollectorElts)
            throws DeserializationException {
        ArrayList dataCollectors = new ArrayList();
        for (int i = 0; i < dataCollectorElts.size(); i++) {
            DataCollector c =
                    parseDataCollectorDef((Element)dataCollectorElts.get(i));
            dataCollectors.add(c);
        }
        return dataCollectors;
    }

    protected DataCollector parseDataCollectorDef(Element dcElt)
            throws DeserializationException {
        String host = XMLUtil.parseStringChild(dcElt, "host");
        int port = XMLUtil.parseIntChild(dcElt, "port");
        ArrayList minKeyAttribs = new ArrayList();
        // minKeyVal and maxKeyVal entries are parsed by the same rules as object attributes, so
        // each needs a name and a value and may be typed Double; each bound needs at least one
        // entry.
        ArrayList minKeyAttribElts = XMLUtil.getChildrenByTagName(dcElt, "minKeyVal");
        if (minKeyAttribElts.size() < 1) {
            throw new DeserializationException("minKey has no attributes");
        }
        for (int i = 0; i < minKeyAttribElts.size(); i++) {
            Attribute a = parseSObjectAttribute((Element)minKeyAttribElts.get(i));
            minKeyAttribs.add(a);
        }

        ArrayList maxKeyAttribs = new ArrayList();
        ArrayList maxKeyAttribElts = XMLUtil.getChildrenByTagName(dcElt, "maxKeyVal");
        if (maxKeyAttribElts.size() < 1) {
            throw new DeserializationException("maxKey has no attributes");
        }
        for (int i = 0; i < maxKeyAttribElts.size(); i++) {
            Attribute a = parseSObjectAttribute((Element)maxKeyAttribElts.get(i));
            maxKeyAttribs.add(a);
        }

        // The collector keeps its own keyDef, separate from the table's, and collectsFor uses that
        // one to compare an object against the min and max bounds.
        KeyDef keyDef = parseKeyDef(XMLUtil.getChildByTagName(dcElt, "keyDef"));
        long execInterval = XMLUtil.parseLongChild(dcElt, "execInterval");
        boolean deleteOld = XMLUtil.parseBooleanChild(dcElt, "deleteOld");
        // The stub points at the configured host and port; the DataCollector stores it as the
        // PrimitiveService it talks to.
        PrimitiveServiceStub ps =
            new PrimitiveServiceStub(new RemoteReference(host, port));
        DataCollector dc = new DataCollector(ps, minKeyAttribs, maxKeyAttribs,
                                             keyDef, execInterval, deleteOld);
        System.out.println("Created DataCollector " + dc);
        return dc;
    }

    protected ServiceObject parseServiceObject(Element sobjectElt) throws DeserializationException {
        ServiceObject o;
        o = new ServiceObject();
        // At least one plain attribute is required; dynamicAttribute children are optional and are
        // added after all the plain ones.
        ArrayList attribs = XMLUtil.getChildrenByTagName(sobjectElt, "attribute");
        if (attribs.size() < 1) {
            throw new DeserializationException("object has no attributes");
        }
        for (int i = 0; i < attribs.size(); i++) {
            Attribute a = parseSObjectAttribute((Element)attribs.get(i));
            o.addAttribute(a);
        }
        ArrayList dynamicattribs = XMLUtil.getChildrenByTagName(sobjectElt, "dynamicAttribute");
        for (int i = 0; i < dynamicattribs.size(); i++) {
            DynamicAttribute a = parseSObjectDynamicAttribute((Element)dynamicattribs.get(i));
            o.addAttribute(a);
        }
        return o;
    }

    protected Attribute parseSObjectAttribute(Element attribElt)
            throws DeserializationException {
        String name =
                XMLUtil.parseString(XMLUtil.getChildByTagName(attribElt,
                                                              "name"));
        // get type
        Element typeElt =
                XMLUtil.getChildByTagName(attribElt, "type", false);
        Object val = null;
        // Example: a type of Double with value 2.5 gives a Double 2.5, while leaving out the type
        // keeps the String "2.5". ExpressionEvaluator compares with the stored value's compareTo
        // against the query literal, so the choice matters. Any type other than Double is
        // rejected.
        if (typeElt != null) {
            String type = XMLUtil.parseString(typeElt);
            if (type.equals("Double")) {
                double d =
                        XMLUtil.parseDoubleChild(attribElt, "value");
                val = new Double(d);
            } else {
                throw new DeserializationException("unsupported type: " + type);
            }
        } else {
            val =
                    XMLUtil.parseString(XMLUtil.getChildByTagName(attribElt,
                                                                  "value"));
        }
        return new Attribute(name, val);
    }

  protected DynamicAttribute parseSObjectDynamicAttribute(Element attribElt)
            throws DeserializationException {
        String name =
                XMLUtil.parseString(XMLUtil.getChildByTagName(attribElt, "name"));
        // get type
        Element typeElt =
                XMLUtil.getChildByTagName(attribElt, "type", false);
        Object val = null;
        // Value parsing follows the same rules as in parseSObjectAttribute.
        if (typeElt != null) {
            String type = XMLUtil.parseString(typeElt);
            if (type.equals("Double")) {
                double d = XMLUtil.parseDoubleChild(attribElt, "value");
                val = new Double(d);
            } else {
                throw new DeserializationException("unsupported type: " + type);
            }
        } else {
            val = XMLUtil.parseString(XMLUtil.getChildByTagName(attribElt, "value"));
        }

        Element lastUpdateElt =
                XMLUtil.getChildByTagName(attribElt, "lastUpdate", false);

        // Without a lastUpdate element, the attribute is stamped with the current time in
        // milliseconds at the moment of parsing.
        long lastUpdate = 0L;
        if (lastUpdateElt != null) {
            lastUpdate = XMLUtil.parseLong(lastUpdateElt);
        } else {
            lastUpdate = System.currentTimeMillis();
        }

        return new DynamicAttribute(name, val, lastUpdate, 0.0);
    }
}
