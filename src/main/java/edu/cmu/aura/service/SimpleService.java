/*
 * Runs a primitive service that keeps posted queries and triggers running in the background,
 * leaving one-shot query to subclasses. The constructor starts a Gatherer and then a skeleton
 * server that forwards remote calls to this object. Each post call checks its request through
 * processSimpleEqualityQuery and wraps it as a posted query or trigger. startWorker then gives it
 * an ID, records its PostQueryWorker in workers and hands it to the gatherer. removeQuery undoes
 * startWorker and drops any values stored for a modification trigger. The workers and
 * modTriggerValues maps are each guarded by locking the map itself.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.gather.Gatherer;
import edu.cmu.aura.service.query.ExpressionEvaluator;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafEvaluator;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.query.SimpleEqualityCondTrigger;
import edu.cmu.aura.service.query.SimpleEqualityModTrigger;
import edu.cmu.aura.service.query.SimpleEqualityPostedQuery;
import edu.cmu.aura.service.query.SimpleEqualityQuery;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.SkelServer;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A PrimitiveService served at a port. Subclasses implement query; posted queries and triggers
 * run that query every execInterval on a Gatherer and send each result to their client.
 */
public abstract class SimpleService implements PrimitiveService {

    protected String serviceName;
    /**
     * The service's attribute names, set by the subclass. Left null, the selected attributes are
     * taken as they come.
     */
    protected String[] attribNames;

    protected SkelServer skelServer;
    protected PrimitiveServiceSkel pServiceSkel;
    protected Gatherer gatherer;

    /**
     * Keys are Integer IDs; the same lock also covers the nextQueryID increment in startWorker.
     */
    protected HashMap workers = new HashMap();          // query ID to its PostQueryWorker
    /**
     * Each value is a list with one name-to-value map per attribute set, taken from the result
     * that first set the trigger or last made it fire.
     */
    protected HashMap modTriggerValues = new HashMap(); // trigger ID to the values it compares with
    /**
     * IDs start at 1 and are incremented inside the workers lock, so they are not handed out
     * twice.
     */
    protected int nextQueryID = 1;

    protected static final int NUM_UPDATERS = 2;

    public SimpleService(String serviceName, int port) throws IOException {
        this.serviceName = serviceName;
        // The gatherer is running before skelServer.start, so a post that arrives as soon as the
        // server accepts calls can add its worker.
        gatherer = new Gatherer(0, NUM_UPDATERS);
        gatherer.start();
        skelServer = new SkelServer(port);
        pServiceSkel = new PrimitiveServiceSkel(this, skelServer);
        skelServer.start();
    }

    /**
     * Checks a request against this service and returns it as a SimpleEqualityQuery, or as a
     * SimpleEqualityPostedQuery when a query client is given. With a key attribute the where
     * expression must be key = literal of keyClass, without one attribute = literal.
     */
    protected SimpleEqualityQuery processSimpleEqualityQuery(ArrayList sAttribs,
            ArrayList serviceNames, ExpressionNode expression, ArrayList attribReqs,
            long timeLimit, QueryClient queryClient, long execInterval, String keyAttrib,
            Class keyClass) throws ServiceException {
        // A null list of service names passes; each given name must be null or this service's
        // name, otherwise NO_SUCH_SERVICE is thrown.
        if (serviceNames != null) {
            for (int i = 0; i < serviceNames.size(); i++) {
                checkServiceName((String)serviceNames.get(i));
            }
        }

        // With no selected attributes, all of attribNames are selected as a new modifiable list;
        // if attribNames is also null, sAttribs stays null.
        if (sAttribs == null) {
            if (attribNames != null) {
                sAttribs = new ArrayList(Arrays.asList(attribNames));
            }
        } else if (attribNames != null) {
            // The first requested name not in attribNames fails the request, e.g. selecting cpu
            // and foo from cpu and mem fails on foo.
            for (int i = 0; i < sAttribs.size(); i++) {
                if (!Arrays.asList(attribNames).contains(sAttribs.get(i))) {
                    throw new RequestException(RequestException.NO_SUCH_ATTRIB,
                                               "no such attribute: " + sAttribs.get(i));
                }
            }
        }

        String eqAttrib = null;
        Object eqVal = null;
        // SELECT_ALL is compared by reference and leaves eqAttrib and eqVal null, which
        // computeQueryResult later turns back into SELECT_ALL.
        if (expression != SELECT_ALL) {
            if (keyAttrib != null) {
                eqVal = ExpressionUtil.parseKeyEqExpression(expression, keyAttrib, keyClass);
                eqAttrib = keyAttrib;
            } else {
                // parseEqExpression fills the buffer with the compared attribute's name and
                // returns the literal, which become eqAttrib and eqVal.
                StringBuffer attribName = new StringBuffer();
                eqVal = ExpressionUtil.parseEqExpression(expression, attribName);
                eqAttrib = attribName.toString();
            }
        }

        // The requirements are checked for duplicates, then against attribNames, then for sane
        // values, all before any bounds are read from them.
        ReqUtil.checkForDups(attribReqs);
        ReqUtil.checkForAllowedAttribs(attribReqs, attribNames);
        ReqUtil.sanityCheckReqs(attribReqs);
        long[] intervalBounds = new long[2];
        // When no bounds can be taken, the array is replaced by null, so the query sees no bounds
        // rather than a zero-filled array.
        if (!ReqUtil.getIntervalBounds(attribReqs, intervalBounds)) {
            intervalBounds = null;
        }
        long[] updateTimeBounds = new long[2];
        // The same holds for the update-time bounds, which are in milliseconds.
        if (!ReqUtil.getUpdateTimeBoundsMillis(attribReqs, updateTimeBounds)) {
            updateTimeBounds = null;
        }

        // Without a query client the result is a one-shot query and execInterval is not kept.
        if (queryClient == null) {
            return new SimpleEqualityQuery(sAttribs, eqAttrib, eqVal, timeLimit,
                                           intervalBounds, updateTimeBounds);
        }
        // The posted form keeps execInterval and the client for repeated runs; processPostedQuery
        // casts to this type.
        return new SimpleEqualityPostedQuery(sAttribs, eqAttrib, eqVal, timeLimit, execInterval,
                                             queryClient, intervalBounds, updateTimeBounds);
    }

    /**
     * A service name must be absent or this service's own.
     */
    protected void checkServiceName(String name) throws RequestException {
        // A null name is accepted, as is the exact service name; the comparison is case-sensitive.
        if (name != null && !name.equals(serviceName)) {
            throw new RequestException(RequestException.NO_SUCH_SERVICE, "no such service: " + name);
        }
    }

    /**
     * The arguments come in the order the stub sends them: timeLimit, then execInterval.
     */
    public int postQuery(ArrayList sAttribs, ArrayList serviceNames, ExpressionNode whereExpression,
                         ArrayList attribReqs, long timeLimit, long execInterval,
                         RemoteReference queryClient) throws ServiceException {
        // The request is checked first, so a bad one throws before an ID is taken or a worker
        // started.
        return startWorker(processPostedQuery(sAttribs, serviceNames, whereExpression, attribReqs,
                                              timeLimit, execInterval, queryClient));
    }

    public int postCondTrigger(ArrayList sAttribs, ArrayList serviceNames,
                               ExpressionNode whereExpression, ArrayList attribReqs,
                               long timeLimit, long execInterval, ExpressionNode condition,
                               RemoteReference callback) throws ServiceException {
        // The posted query is built only for its checks and parsed parts, which are copied into a
        // condition trigger carrying the condition.
        SimpleEqualityPostedQuery q = processPostedQuery(sAttribs, serviceNames, whereExpression,
                                                         attribReqs, timeLimit, execInterval, callback);
        return startWorker(new SimpleEqualityCondTrigger(q.getSAttribs(), q.getEqExpressionAttrib(),
            q.getEqExpressionVal(), timeLimit, execInterval, condition, q.getQueryClient(),
            q.getIntervalBounds(), q.getUpdateTimeBounds()));
    }

    public int postModTrigger(ArrayList sAttribs, ArrayList serviceNames,
                              ExpressionNode whereExpression, ArrayList attribReqs,
                              long timeLimit, long execInterval, ArrayList modifiedAttribs,
                              ArrayList modificationReqs, RemoteReference callback)
            throws ServiceException {
        SimpleEqualityPostedQuery q = processPostedQuery(sAttribs, serviceNames, whereExpression,
                                                         attribReqs, timeLimit, execInterval, callback);
        // modifiedAttribs and modificationReqs are passed to the trigger as given; no check in
        // this class looks at them.
        return startWorker(new SimpleEqualityModTrigger(q.getSAttribs(), q.getEqExpressionAttrib(),
            q.getEqExpressionVal(), timeLimit, execInterval, modifiedAttribs, modificationReqs,
            q.getQueryClient(), q.getIntervalBounds(), q.getUpdateTimeBounds()));
    }

    protected SimpleEqualityPostedQuery processPostedQuery(ArrayList sAttribs,
            ArrayList serviceNames, ExpressionNode whereExpression, ArrayList attribReqs,
            long timeLimit, long execInterval, RemoteReference queryClient)
            throws ServiceException {
        // A QueryClientStub is always passed, so processSimpleEqualityQuery takes its posted
        // branch and the cast holds; with no key attribute the where expression may compare any
        // attribute.
        return (SimpleEqualityPostedQuery)processSimpleEqualityQuery(sAttribs, serviceNames,
            whereExpression, attribReqs, timeLimit, new QueryClientStub(queryClient), execInterval,
            null, null);
    }

    /**
     * Gives the posted query an ID and runs it every execInterval.
     */
    protected int startWorker(SimpleEqualityPostedQuery postedQuery) {
        PostQueryWorker worker;
        // ID assignment and registration happen under one lock, so two concurrent posts never get
        // the same ID.
        synchronized (workers) {
            postedQuery.setQueryID(nextQueryID++);
            worker = new PostQueryWorker(this, postedQuery);
            workers.put(new Integer(postedQuery.getQueryID()), worker);
        }
        gatherer.addTarget(worker);
        return postedQuery.getQueryID();
    }

    /**
     * One execution of a posted query, through the subclass's query on this service.
     */
    public QueryResult computeQueryResult(SimpleEqualityPostedQuery postedQuery)
            throws RemoteException, ServiceException {
        // Rebuilds the where expression from the stored equality: no attribute gives SELECT_ALL,
        // otherwise a single EQ leaf of attribute and value.
        ExpressionNode where = SELECT_ALL;
        if (postedQuery.getEqExpressionAttrib() != null) {
            where = new LeafNode(LeafNode.OP_EQ, postedQuery.getEqExpressionAttrib(),
                                 postedQuery.getEqExpressionVal());
        }
        // Names this service itself, as a request addressed to it would.
        ArrayList serviceNames = new ArrayList();
        serviceNames.add(serviceName);
        // Requirements are not re-sent; the interval and update-time bounds stored on the posted
        // query are not passed to query here.
        return query(postedQuery.getSAttribs(), serviceNames, where, NO_REQS,
                     postedQuery.getTimeLimit());
    }

    public void removeQuery(String serviceName, int queryID) throws ServiceException {
        checkServiceName(serviceName);
        Integer id = new Integer(queryID);
        PostQueryWorker worker;
        synchronized (workers) {
            worker = (PostQueryWorker)workers.remove(id);
        }
        // An unknown or already removed ID throws REQUEST_ERROR; removing the same ID twice fails
        // the second time.
        if (worker == null) {
            throw new RequestException(RequestException.REQUEST_ERROR, "no such query: " + queryID);
        }
        gatherer.removeTarget(worker);
        // Drops any stored values of a modification trigger so its entry does not outlive the
        // worker.
        synchronized (modTriggerValues) {
            modTriggerValues.remove(id);
        }
    }

    public void removeTrigger(String serviceName, int queryID) throws ServiceException {
        // Triggers share the query ID space and the workers map, so removal is the same.
        removeQuery(serviceName, queryID);
    }

    /**
     * Whether a trigger fires on this result of its query: a condition trigger when its condition
     * holds for some attribute set, a modification trigger when a trigger attribute has moved by
     * at least its delta since it last fired.
     */
    public boolean triggerFires(SimpleEqualityPostedQuery trigger, QueryResult result) {
        // The condition is evaluated separately against each attribute set; the first set for
        // which it holds makes the trigger fire, and an empty result never fires.
        if (trigger instanceof SimpleEqualityCondTrigger) {
            ExpressionNode condition = ((SimpleEqualityCondTrigger)trigger).getTriggerExpression();
            for (int i = 0; i < result.getNumAttribSets(); i++) {
                if (ExpressionEvaluator.evaluate(condition, new AttribSetEvaluator(result.getAttributeSet(i)))) {
                    return true;
                }
            }
            return false;
        }
        // Anything that is not a condition trigger is cast to a modification trigger, so another
        // kind of posted query here throws ClassCastException.
        SimpleEqualityModTrigger modTrigger = (SimpleEqualityModTrigger)trigger;
        ArrayList values = new ArrayList();   // one map of name to value per attribute set
        // Each attribute set becomes a name-to-value map, skipping null entries; a later attribute
        // with the same name overwrites an earlier one.
        for (int i = 0; i < result.getNumAttribSets(); i++) {
            HashMap row = new HashMap();
            ArrayList attribSet = result.getAttributeSet(i);
            for (int j = 0; j < attribSet.size(); j++) {
                Attribute attrib = (Attribute)attribSet.get(j);
                if (attrib != null) {
                    row.put(attrib.getName(), attrib.getValue());
                }
            }
            values.add(row);
        }
        Integer id = new Integer(trigger.getQueryID());
        // Check and update happen under one lock, so two runs of the same trigger can't
        // interleave.
        synchronized (modTriggerValues) {
            ArrayList last = (ArrayList)modTriggerValues.get(id);
            // the first run only sets the values to compare with
            boolean fires = last != null && moved(last, values, modTrigger.getTriggerAttribs(),
                                                  modTrigger.getTriggerDeltas());
            // Stored values change only on the first run or when the trigger fires, so small
            // changes add up against the last firing: with delta 5 and values 10, 13, 16, 13
            // against 10 does not fire, then 16 against 10 does.
            if (last == null || fires) {
                modTriggerValues.put(id, values);
            }
            return fires;
        }
    }

    /**
     * Without trigger attributes (ANY_CHANGE) any change of a value counts; without a delta any
     * change of that attribute.
     */
    protected static boolean moved(ArrayList last, ArrayList values, ArrayList triggerAttribs,
                                   ArrayList triggerDeltas) {
        // A different number of attribute sets counts as a change, whatever the deltas.
        if (last.size() != values.size()) {
            return true;
        }
        // Rows are compared by position, so sets that come back in another order with different
        // values count as changed.
        for (int i = 0; i < values.size(); i++) {
            HashMap oldRow = (HashMap)last.get(i);
            HashMap newRow = (HashMap)values.get(i);
            // Without trigger attributes the names come from the new row only, so an attribute
            // that has disappeared is not seen as a change.
            ArrayList names = triggerAttribs != null ? triggerAttribs : new ArrayList(newRow.keySet());
            for (int k = 0; k < names.size(); k++) {
                Object oldVal = oldRow.get(names.get(k));
                Object newVal = newRow.get(names.get(k));
                // The k-th delta belongs to the k-th trigger attribute.
                Object delta = triggerDeltas != null ? triggerDeltas.get(k) : null;
                // A numeric delta with numeric values fires when the absolute change reaches it:
                // delta 2.0, old 5, new 7 gives change 2.0 and fires, while new 6.5 does not.
                if (delta instanceof Number && oldVal instanceof Number && newVal instanceof Number) {
                    double change = ((Number)newVal).doubleValue() - ((Number)oldVal).doubleValue();
                    if (Math.abs(change) >= ((Number)delta).doubleValue()) {
                        return true;
                    }
                } else if (oldVal == null ? newVal != null : !oldVal.equals(newVal)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares a leaf's attribute in one attribute set with the leaf's literal by the leaf's
     * operator, numbers by value. A missing attribute or value makes the leaf false.
     */
    protected static class AttribSetEvaluator implements LeafEvaluator {
        protected ArrayList attribSet;

        public AttribSetEvaluator(ArrayList attribSet) {
            this.attribSet = attribSet;
        }

        public boolean evaluate(LeafNode ln) {
            Object value = null;
            // The first attribute with the leaf's name is used; later ones with the same name are
            // not seen.
            for (int i = 0; i < attribSet.size(); i++) {
                Attribute attrib = (Attribute)attribSet.get(i);
                if (attrib != null && attrib.getName().equals(ln.getAttribName())) {
                    value = attrib.getValue();
                    break;
                }
            }
            Object literal = ln.getLiteral();
            // A missing attribute, a null value or a null literal makes every operator false,
            // OP_NEQ included.
            if (value == null || literal == null) {
                return false;
            }
            int res;
            // Numbers of any mix of types compare by double value, so Integer 3 equals Double 3.0;
            // other values use their own compareTo, which throws if value is not Comparable or
            // does not accept the literal's type.
            if (value instanceof Number && literal instanceof Number) {
                res = Double.compare(((Number)value).doubleValue(), ((Number)literal).doubleValue());
            } else {
                res = ((Comparable)value).compareTo(literal);
            }
            switch (ln.getOperator()) {
                case LeafNode.OP_EQ:   return res == 0;
                case LeafNode.OP_NEQ:  return res != 0;
                case LeafNode.OP_GT:   return res > 0;
                case LeafNode.OP_GTEQ: return res >= 0;
                case LeafNode.OP_LT:   return res < 0;
                case LeafNode.OP_LTEQ: return res <= 0;
            }
            // An operator outside these six falls through to here.
            throw new RuntimeException("operator not supported: " + ln.getOperatorName());
        }
    }
}
