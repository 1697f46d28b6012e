/*
 * Keeps an in-memory list of service objects that fit a schema and are identified by the key
 * attributes of a KeyDef, and answers queries over them. Writers (update, insert, add, delete)
 * take the write lock of rwLock and find objects by a linear key scan. Query takes the read lock
 * and filters objects with ExpressionEvaluator. For objects whose attribute requirements are not
 * met, it asks the matching data collector for fresh values and then filters again. Posted queries
 * become gatherer targets that re-run query on a schedule and push each result to a remote client
 * until they time out or fail.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.gather.Gatherer;
import edu.cmu.aura.gather.Target;
import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.AttributeReq;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.QueryClientStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.RequestException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.query.EvaluationException;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.util.RWLock;
import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

class Table  {
    
    private String name; // table name
    private ServiceSchema schema; // schema definition of objects allowed in this table
    /**
     * Searched front to back by key, so an index found in it is only meaningful while the lock is
     * still held.
     */
    private ArrayList sObjects; // contains serviceObjects
    /**
     * Guards sObjects and the attribute values of the objects in it; getServiceObjectIndex calls
     * verifyReadLock before it scans.
     */
    private RWLock rwLock = new RWLock();
    private KeyDef keyDef; // describes fields used as indexes
    /**
     * Order matters: getCollector and getObjectDataCollector return the first collector whose
     * collectsFor accepts an object.
     */
    private ArrayList dataCollectors; // query objects that will update values
    private HashMap postedQueries = new HashMap(); // query ID to its PostedTableQuery
    /**
     * Read and advanced only inside the postedQueries monitor, so concurrent posts get distinct
     * IDs starting at 1.
     */
    private int nextQueryId = 1;
    private Gatherer gatherer; // runs the posted queries, made by the first one
    /**
     * Passed to the Gatherer that the first postQuery builds.
     */
    private final static int NUM_QUERY_UPDATERS = 2;

    private final static boolean debug = false;
    private final static boolean debugRequirements = false;
    private final static boolean debugUpdates = false;
    private final static boolean verifyLocks = true;
    
    /**
     * Fails with a RuntimeException if any key attribute is not a required attribute of the
     * schema; together with the required-attribute check in addServiceObject, this makes every
     * stored object carry all its key fields.
     */
    public Table(String name, ServiceSchema schema, KeyDef keyDef) {
        rwLock.writeLock();
        try {    
            this.name = name;
            this.schema = schema;
            this.keyDef = keyDef;
            
            // make sure all the attributes in the keyDef conform to those in the schema
            for (int i=0; i<keyDef.size(); i++) {
                SchemaAttribute sAttrib = schema.getRequiredAttribByName(keyDef.getAttributeName(i));
                if (sAttrib == null) throw new RuntimeException("ServiceSchema and KeyDef don't agree: " + keyDef.getAttributeName(i));
            }
            sObjects = new ArrayList();
            dataCollectors = new ArrayList();
        } finally {
            rwLock.release();
        }
    }
    
    /**
     * start the updater threads associated with each data-collector associated with 
     * this table
     */
    public void startUpdaters() {
        // Calling this again starts another updater for each collector; collectors with an
        // interval of zero or less get no updater and are used only on demand through
        // getCollector.
        for (int i=0; i<dataCollectors.size(); i++) {
            DataCollector dc = (DataCollector) dataCollectors.get(i);
            if (dc.getExecInterval() > 0) new TableUpdater(this, dc.getCollector(), 
                        dc.getExecInterval(), dc.getDeleteOld()).start();
        }
    }
    
    // getters and setters
    public String getName() { return this.name; }

    /**
     * Applies one collector result: each attribute set is matched to an object by its key
     * attributes and either updates that object in place or is inserted as a new one. With
     * removeOld the table is emptied first, so objects missing from the result disappear.
     */
    public void update(QueryResult result, boolean removeOld) throws ServiceException {
        
        rwLock.writeLock();
        
        if (removeOld == true) sObjects.clear();        
        
        try {        
            for (int i=0; i<result.getNumAttribSets(); i++) {
                ArrayList attribs = result.getAttributeSet(i);
                KeyVal keyVal = this.createKeyValFromAttribs(attribs);
                updateServiceObject(keyVal, attribs);
            }
            rwLock.release();
        } catch (RuntimeException | ServiceException e) {
            rwLock.release();
            throw e;
        }
    }
    
    /**
     * Derives the key from attribs; a list without a key attribute fails with a RuntimeException
     * before any lock is taken.
     */
    public void updateServiceObject(ArrayList attribs) throws ServiceException {
        KeyVal keyVal = this.createKeyValFromAttribs(attribs);
        updateServiceObject(keyVal, attribs);
    }
    
    /**
     * Inserts when no object has this key, otherwise merges attribs into the existing object by
     * name; null entries in attribs are skipped in both passes.
     */
    public void updateServiceObject(KeyVal keyVal, ArrayList attribs) throws ServiceException {
         
         rwLock.writeLock();
         try {
             ServiceObject sObject = getServiceObject(keyVal);

             if (sObject == null) { // insert the object
                 try {
                     insert(keyVal, attribs);
                 } catch (ServiceException e) {
                     rwLock.release();
                     throw e;
                 }
                 rwLock.release();
                 return;
                 
             } else { // update the existing object

             // Validation pass over every attribute before any is written, so a rejected request
             // leaves the object unchanged; with optional attributes disallowed, a name outside
             // the required set is refused with 400.
             for (int i=0; i<attribs.size(); i++) {
                 Attribute attrib = (Attribute) attribs.get(i);
                 if (attrib != null) {
                    if (schema.getRequiredAttribByName(attrib.getName()) == null &&
                        schema.allowsOptionalAttribs() == false) {
                            rwLock.release();
                            throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                                "optional attribs not allowed");
                      }
                    }
                }
                    

             for (int i=0; i<attribs.size(); i++) {
                Attribute attrib = (Attribute) attribs.get(i);     
                if (attrib == null) continue;
                                    
                if (attrib instanceof DynamicAttribute) {
                    DynamicAttribute dattrib = (DynamicAttribute) attrib;
                    TimeInstant ti = dattrib.getLastUpdate();
                    long updateTime = 0;
                    if (ti != null) updateTime = ti.convertToMillis();
                    // A dynamic attribute keeps its own time when it has one; a missing
                    // lastUpdate, or one that converts to 0, is replaced by
                    // System.currentTimeMillis() at the moment of the merge.
                    if (updateTime == 0) {
                        updateTime = System.currentTimeMillis();
                    }
                        // Without optional attributes the name already passed the required-set
                        // check above, so it is updated by name; with them, an unknown name is
                        // added to the object as the attribute itself.
                        if (schema.allowsOptionalAttribs() == false) {                           
                            sObject.updateDynamicAttribute(dattrib.getName(), dattrib.getValue(), updateTime);
                            
                        } else {
                            if (sObject.indexOf(dattrib.getName()) >= 0) {
                                // the attribute is already in the object -- update it
                                sObject.updateDynamicAttribute(dattrib.getName(), dattrib.getValue(), updateTime);

                            } else { // the attrib list in this object does not contain the new attribute
                                // optional attribs are allowed -- add it to the object

                                sObject.addAttribute(dattrib);    
                            }                            
                        }                   
                          
            } else { // regular Attribute
                // Same rule as for dynamic attributes, but only the value is written, with no
                // time.
                if (schema.allowsOptionalAttribs() == false) {
                     sObject.updateAttribute(attrib.getName(), attrib.getValue());

                } else {
                   if (sObject.indexOf(attrib.getName()) >= 0) {
                        sObject.updateAttribute(attrib.getName(), attrib.getValue());
                   } else {// not in old object
                         sObject.addAttribute(attrib);
                   }
                }
            }
                        
        }   // for  
    }
             rwLock.release();
  
    } catch (RuntimeException e) {
            try {
                rwLock.release();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            throw e;
        }
      
    }
    
    /**
     * Does nothing when no object has the key, while a key not compatible with keyDef still
     * throws.
     */
    public void delete(KeyVal keyVal) {
        
        rwLock.writeLock();
        
        try {
            int index = getServiceObjectIndex(keyVal);
            if (index >= 0) sObjects.remove(index);
        } catch (RuntimeException e) {
            rwLock.release();
            e.printStackTrace();
            throw e;
        }
        rwLock.release();
    }
    
    /**
     * Caller must hold the lock; returns null when the key matches no object.
     */
    private ServiceObject getServiceObject(KeyVal keyVal) {
        
        ServiceObject result;
        int index = getServiceObjectIndex(keyVal);
        if (index >= 0) {
            result = (ServiceObject) sObjects.get(index);
        }
        else result = null;
        return result;
    }

    
    /**
     * Linear scan returning the position of the first object whose key equals keyVal, or -1. A
     * keyVal not compatible with keyDef is printed and rejected with a RuntimeException rather
     * than treated as not found.
     */
    private int getServiceObjectIndex(KeyVal keyVal) {
        rwLock.verifyReadLock();
        
        if (keyVal.isCompatibleTo(keyDef) == false) {
            System.out.println("keyVal: " + keyVal);
            System.out.println("keyDef: " + keyDef);
            
            throw new RuntimeException("keyVal incompatible with keyDef");
        }                
        for (int i=0; i<sObjects.size(); i++) {
            
            if (keyVal.equalsSObjectKey((ServiceObject) sObjects.get(i)) == true)
                return i;
        }
        return -1;
    }
    
    /**
     * Validates before storing: every required attribute is present, there are no extra attributes
     * unless the schema allows them, and the key is not already used. Any refusal leaves the table
     * unchanged.
     */
    public void addServiceObject(ServiceObject sObject) throws ServiceException {
       
        rwLock.writeLock();
        
        try {    
            for (int i=0; i<schema.getNumRequiredAttribs(); i++) {
                SchemaAttribute sAttrib = schema.getRequiredAttrib(i);
                Attribute attrib = sObject.getAttributeByName(sAttrib.getName());                
                if (attrib == null) {
                    throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                        "missing required attribute" + sAttrib.getName());
                }
            }
            // Counts only, for example three required attributes and an object carrying four is
            // refused with 400 even when all three are present.
            if (schema.allowsOptionalAttribs() == false &&
                sObject.getNumAttributes() > schema.getNumRequiredAttribs()) {
                throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                    "no optional attributes allowed");
            }
            
            // The key is derived from the object through keyDef, not taken from the key passed to
            // insert.
            KeyVal keyVal = keyDef.getSObjectKeyVal(sObject);
            
            if (getServiceObject(keyVal) != null) {
                throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                "ServiceObject w/ same key already exists");
            }           
            
            sObjects.add(sObject);
            
        } finally {
            rwLock.release();
        }
    }
    
    /**
     * Unlike delete, a missing key is reported to the caller as a 400 RequestException.
     */
    public void removeServiceObject(KeyVal keyVal) throws ServiceException {
        
        rwLock.writeLock();
        
        try {
            int index = getServiceObjectIndex(keyVal);
            if (index < 0) {
                throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                    "ServiceObject not found");
            }
            sObjects.remove(index);
        } finally {
            rwLock.release();
        }
    }
    
    /**
     * With optional attributes disallowed, the list must have exactly as many entries as the
     * schema has required attributes; checks by name are left to addServiceObject.
     */
    public void insert(ArrayList attribs) throws ServiceException {
        KeyVal keyVal = this.createKeyValFromAttribs(attribs);
        
        // construct the new object (for insert)
        if (schema.allowsOptionalAttribs() == false && attribs.size() != schema.getNumRequiredAttribs()) {
            throw new RequestException(HttpURLConnection.HTTP_BAD_REQUEST,
                this.name + " service forbids optional attribs");
        }
                  
        this.insert(keyVal, attribs);
    }
    
    /**
     * Builds the key in keyDef order, taking the first attribute in attribs with each key name. A
     * missing key name prints that name and the whole list, then throws a RuntimeException.
     */
    protected KeyVal createKeyValFromAttribs(ArrayList attribs) {
        KeyVal keyVal = new KeyVal();
        
        for (int i=0; i<keyDef.size(); i++) { // for each keyDef item
            String key = keyDef.getAttributeName(i);
            // find the attribute value in the attribs array
            boolean found = false;
            for (int j=0; j<attribs.size(); j++) {
                Attribute attrib = (Attribute) attribs.get(j);
                                
                if (attrib.getName().equals(key) == true) {
                    keyVal.addAttribute(attrib);    
                    found = true;
                    break;
                }
            }
            if (found == false) {
                System.out.println("can't find: " + key);
                for (int j=0; j<attribs.size(); j++) {
                    System.out.println(attribs.get(j));
                }
                throw new RuntimeException("malformed objects can't be inserted");
                
            }
            
        }
        
        return keyVal;
    }
    
    /**
     * Wraps attribs in a new ServiceObject and stores it through addServiceObject, which applies
     * all schema and duplicate-key checks.
     */
    public void insert(KeyVal keyVal, ArrayList attribs) throws ServiceException {
        
        rwLock.writeLock();
        
        try {
            ServiceObject sObject = new ServiceObject(keyVal, attribs);
            this.addServiceObject(sObject);
        } finally {
            rwLock.release();
        }
    }
    
    /**
     * An object passes when each of its attributes that shares a name with a requirement meets
     * that requirement, and fails at the first one that does not. A requirement whose name the
     * object lacks is not checked, and each matched attribute is cast to DynamicAttribute. For
     * example, with requirements on load and memory, an object holding only load is judged by load
     * alone.
     */
    protected boolean attribReqsMet(ServiceObject sObject, ArrayList requirements) {
        int numAttribs = sObject.getNumAttributes();
        for (int i=0; i< numAttribs; i++) {
            Attribute attrib = sObject.getAttribute(i);
            
            for (int j=0; j<requirements.size(); j++) {
                AttributeReq attReq = (AttributeReq) requirements.get(j);
                if (attReq.getName().equals(attrib.getName()) == true) {
                    if (attReq.metBy((DynamicAttribute) attrib) == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs the query every updaterInterval ms and sends each result to endPoint, until removeQuery
     * or until timeout ms have passed since posting. The query is run once here, so that one that
     * can't be evaluated is refused.
     */
    public int postQuery(ArrayList attribNames, ArrayList sortAttribs, ExpressionNode expression, 
        ArrayList attribReqs, long timeout, long updaterInterval, RemoteReference endPoint) 
        throws EvaluationException {
        // A query that cannot be evaluated throws here, before any ID is taken or any target is
        // registered.
        query(attribNames, sortAttribs, expression, attribReqs, timeout);
        // One monitor covers ID allocation, the map and the lazy start of the single gatherer
        // shared by all posted queries of this table.
        synchronized (postedQueries) {
            if (gatherer == null) {
                gatherer = new Gatherer(0, NUM_QUERY_UPDATERS);
                gatherer.start();
            }
            int queryId = nextQueryId++;
            PostedTableQuery target = new PostedTableQuery(queryId, attribNames, sortAttribs,
                expression, attribReqs, timeout, updaterInterval, new QueryClientStub(endPoint));
            // The map lets removeQuery find the target by its ID; the gatherer schedules it with
            // the updaterInterval given to Target.
            postedQueries.put(new Integer(queryId), target);
            gatherer.addTarget(target);
            return queryId;
        }
    }
    
    /**
     * An ID that is not posted, or no longer, is ignored.
     */
    public void removeQuery(int queryId) {
        // Uses the same monitor as postQuery, so a removal cannot interleave with a registration.
        synchronized (postedQueries) {
            Target target = (Target) postedQueries.remove(new Integer(queryId));
            if (target != null) gatherer.removeTarget(target);
        }
    }

    /**
     * One posted query of this table. A failed run or delivery ends it.
     */
    private class PostedTableQuery extends Target {
        private int queryId;
        private ArrayList attribNames, sortAttribs, attribReqs;
        private ExpressionNode expression;
        private long timeout;
        /**
         * Set when the target is built, so the timeout counts from posting, not from the first
         * run.
         */
        private long postTime = System.currentTimeMillis();
        private QueryClientStub client;

        PostedTableQuery(int queryId, ArrayList attribNames, ArrayList sortAttribs,
            ExpressionNode expression, ArrayList attribReqs, long timeout, long updaterInterval,
            QueryClientStub client) {
            super(updaterInterval);
            this.queryId = queryId;
            this.attribNames = attribNames;
            this.sortAttribs = sortAttribs;
            this.expression = expression;
            this.attribReqs = attribReqs;
            this.timeout = timeout;
            this.client = client;
        }

        /**
         * Runs on the gatherer schedule. With a timeout of 60000, a query posted at time T is
         * removed on its first run at or after T + 60000, and that run sends no result; each
         * earlier run queries again and delivers the fresh result.
         */
        public void update() {
            if (System.currentTimeMillis() - postTime >= timeout) {
                removeQuery(queryId);
                return;
            }
            try {
                client.queryExecuted(queryId,
                    query(attribNames, sortAttribs, expression, attribReqs, timeout));
            } catch (Exception e) {
                removeQuery(queryId);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * query -- this method does the following:
     * 
     * 1) first, it obtains a read-lock on the table.
     * 2) it builds the result set by iterating across the objects of the table and
     *    filtering them according to the expression, keeping only the requested
     *    attributes of each matching object.
     *    
     * Objects whose attribute requirements are not met locally are collected; for
     * each of them the appropriate data-collector is queried for fresh attributes.
     * Then, the data is re-filtered using the expression.
     * 
     */
    public QueryResult query(ArrayList attribNames, ArrayList sortAttribs, ExpressionNode expression, 
        ArrayList attribReqs, long timeout) 
        throws EvaluationException {
        
        QueryResult result = new QueryResult();
        
        // obtain a relevant set of attribute names
        ArrayList relevantNames;
        // The requirement names are collected without duplicates. Their values may be stale, so
        // the first-stage evaluation leaves them unknown and judges objects by the others alone.
        if (attribReqs != null) {
            relevantNames = new ArrayList();
            for (int i=0; i<attribReqs.size(); i++) {
               AttributeReq attribReq = (AttributeReq) attribReqs.get(i);
                if (relevantNames.indexOf(attribReq.getName()) < 0) relevantNames.add(attribReq.getName());
            }
        } else relevantNames = null;
        
        // Stays null unless some object passes the first stage but fails its requirements; that
        // decides between a collector round and a result marked complete.
        ArrayList unmetObjects = null;
        
        // obtain set of results: filter by expression and attribReqs
        rwLock.readLock();
        
        try {
            boolean eval;
            // Without requirements, each object is decided in one pass on its stored values.
            if (attribReqs == null) { 
                for (int i=0; i<sObjects.size(); i++) {
                    ServiceObject sObject = (ServiceObject) sObjects.get(i);
                    if (expression != null) eval = ExpressionEvaluator.eval(sObject, expression);
                    else eval = true;

                    if (eval == true) { 
                        addSatisfiedObjectToResult(attribNames, sObject, result);
                    } 
                }
                
            } else {  // attribReqs != null
                
                // The first stage takes each leaf on a requirement attribute as UNKNOWN, since it
                // may be refreshed from a collector, and objects it finds FALSE on the other
                // attributes are dropped without asking any collector. The rest are fully
                // evaluated only once their requirements are met.
                for (int i=0; i<sObjects.size(); i++) {
                    ServiceObject sObject = (ServiceObject) sObjects.get(i);        
                    
                    int relevantEval;
                    if (expression != null) {
                        relevantEval = ExpressionEvaluator.eval(sObject, expression, relevantNames);
                    }
                    else relevantEval = ExpressionEvaluator.TRUE;
                    
                    
                    // Both TRUE and UNKNOWN objects go on; only FALSE drops an object here.
                    if (relevantEval != ExpressionEvaluator.FALSE) {
                        
                        boolean reqsMet;
                        if (attribReqs != null) {
                            reqsMet = attribReqsMet(sObject, attribReqs);
                        } else {
                            reqsMet = true;
                        }
                        
                        if (reqsMet == true) {
                            
                            // Requirements met means the stored values are good enough, so the
                            // full evaluation over all attributes decides membership.
                            if (expression != null) eval = ExpressionEvaluator.eval(sObject, expression);
                            else eval = true;
                            
                            if (eval == true) { 
                           
                                addSatisfiedObjectToResult(attribNames, sObject, result);
                            } 
                            
                        } else { 
                            // there are attributes whose attribRequirements are NOT met locally.
                            // Put the objects into a list of unmet objects... we'll do 
                            // independant data collections for each one of these objects 
                            if (unmetObjects == null) { 
                                // we haven't needed unmetObjects yet, so make it
                                unmetObjects = new ArrayList();
                            }                           
                            
                            unmetObjects.add(sObject);
                        }
                    }
                }
            }
            
            // The read lock is released before any collector is contacted, since requestUpdate
            // takes the write lock for each object it refreshes.
            rwLock.release();
        } catch (EvaluationException e) {
            rwLock.release();
            throw e;
        } catch (RuntimeException e) {
            rwLock.release();
            throw e;
        }
        
        // check to see if any of the unsatisfied requirements can be met
        if (unmetObjects != null) {
            // For example, if two objects were deferred and one of them still fails its
            // requirements after the refresh while passing the expression, the result holds the
            // others and is marked incomplete.
            boolean complete = updateUnmetObjects(unmetObjects, attribNames, expression, attribReqs,
                result, relevantNames);
            result.setComplete(complete);
        } else {
            result.setComplete(true); // we had all our needs met locally
        }        
        
        // Stamped after the collector round, so the time reflects when the result was finished.
        result.setTime(System.currentTimeMillis());
        return result;
    }
    
    
    // returns true if the query was completed (all the unmet objects are met)
    protected boolean updateUnmetObjects(ArrayList unmetObjectList, ArrayList attribNames, 
        ExpressionNode expression, ArrayList attribReqs, QueryResult result,
        ArrayList relevantNames) throws EvaluationException {
        
        // An object that fails the expression after the refresh is just dropped and does not
        // affect completeness; only one that passes it but still fails its requirements clears the
        // flag.
        boolean complete = true;
        
        for (int i=0; i<unmetObjectList.size(); i++) {
            ServiceObject sObject = (ServiceObject) unmetObjectList.get(i);
            // Only the requirement attribute names are requested from the collector.
            this.requestUpdate(sObject, relevantNames, attribReqs);
            
            boolean tableEval;
            if (expression != null) tableEval = ExpressionEvaluator.eval(sObject, expression);
            else tableEval = true;

            if (tableEval == true) {
                if (attribReqsMet(sObject, attribReqs) == true) { 
                    addSatisfiedObjectToResult(attribNames, sObject, result);  
                } else {                    
                    complete = false;
                }
            } 
        }
        return complete;
    }
    
    /**
     * Refreshes one object by querying its collector for the object's key value, then copies the
     * attributes of the first result set into the object under the write lock. Keys made of more
     * than one attribute are refused with a RuntimeException.
     */
    protected void requestUpdate(ServiceObject sObject, ArrayList attribNames, 
        ArrayList attribReq) {
        if (keyDef.getNumAttribs() > 1) throw new RuntimeException("not yet implemented");
        PrimitiveService collector = this.getCollector(sObject);
        String keyAttribName = keyDef.getAttribName(0); // only doing first one
        Object value = sObject.getAttributeByName(keyAttribName).getValue();
        // Equality on the single key attribute selects just this object at the collector.
        LeafNode expression = new LeafNode(LeafNode.OP_EQ, keyAttribName, value);
        try {
            
            long timeout = 60000;

            // Any exception here or during the copy, including a call on a missing (null)
            // collector, is printed and swallowed, so the caller checks the object again with the
            // values it already had.
            QueryResult result = collector.query(attribNames, null, expression, attribReq, timeout); 
            
            // update the data in the object (and datastructures) using the data in 
            // this query result            
            this.rwLock.writeLock();
            try {
                ArrayList resultAttribs = result.getAttributeSet(0);
                for (int i=0; i<resultAttribs.size(); i++) {
                    Attribute attrib = (Attribute) resultAttribs.get(i);
                    // Each attribute is first set by name, and a dynamic one is then also updated
                    // from the whole DynamicAttribute.
                    sObject.updateAttribute(attrib.getName(), attrib.getValue());
                    if (attrib instanceof DynamicAttribute) {
                        DynamicAttribute dAttrib = (DynamicAttribute) attrib;
                        sObject.updateDynamicAttribute(attrib.getName(), dAttrib);
                    }
                }
            } finally {
                this.rwLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the collector of the first DataCollector, in order of registration, that collects
     * for the object, or null when none does.
     */
    protected PrimitiveService getCollector(ServiceObject sObject) {
        for (int i=0; i<dataCollectors.size(); i++) {
            DataCollector dataCollector = (DataCollector) dataCollectors.get(i);
            if (dataCollector.collectsFor(sObject) == true) {     
                return dataCollector.getCollector();
            }
        }
        return null;
    }
    
    /**
     * Builds one row. With attribNames, it holds one entry per name in that order, with a null
     * where the object lacks the name; without it, the row holds all the object's attributes in
     * the object's own order.
     */
    protected void addSatisfiedObjectToResult(ArrayList attribNames,
        ServiceObject sObject, QueryResult result) {
        
        ArrayList attribValues = new ArrayList();
        
        if (attribNames != null) {
            for (int i=0; i<attribNames.size(); i++) {
                
                Attribute attrib = sObject.getAttributeByName((String) attribNames.get(i));
                // we should emit the attribute, regardless of whether it is in the schema or not
                attribValues.add(attrib);
            }
        } else { // we'll return all the attributes
            for (int i=0; i<sObject.getNumAttributes(); i++) {
                attribValues.add(sObject.getAttribute(i));
            }
        }
        
        result.addAttribSet(attribValues);
    }

    /**
     * Same first-match search as getCollector, with the same null when nothing matches.
     */
    protected PrimitiveService getObjectDataCollector(ServiceObject sObject) {
        
        for (int i=0; i< dataCollectors.size(); i++) {
            DataCollector dataCollector = (DataCollector) dataCollectors.get(i);
            if (dataCollector.collectsFor(sObject) == true) return dataCollector.getCollector();
        }
        return null;
    }
    
    /**
     * Takes no lock; a collector added after startUpdaters has run gets no updater thread from
     * that call.
     */
    public void addDataCollector(DataCollector dataCollector) {
        this.dataCollectors.add(dataCollector);
    }
    
    /**
     * Holds the read lock so the list cannot change while it is being printed.
     */
    public void display() {
        rwLock.readLock();
        try {
            System.out.println("Table:\t" + name);
            for (int i=0; i<this.sObjects.size(); i++) {
                System.out.println(i + ":\t" + this.sObjects.get(i));
            }
        } finally {
            rwLock.release();
        }
    }
    
}
