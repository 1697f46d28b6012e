/*
 * Starts, once for all tests, a CityTempService on port 9001 with Pittsburgh and Erie, then
 * ServiceRunner with the City definition on a free port, keeping its printed startup text and a
 * PrimitiveServiceStub to it. Helpers query the City table through the stub, read a named
 * attribute from one result row, and read a city's temperature, which is NaN when no row matches.
 * The tests share that one running service, so rows added by one test can be seen by the others.
 */
package edu.cmu.aura.service.db;

import static edu.cmu.aura.TestUtil.assertStopped;
import static edu.cmu.aura.TestUtil.output;
import static edu.cmu.aura.TestUtil.waitFor;
import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.TestUtil.Recorder;
import edu.cmu.aura.ps.examples.CityTempService;
import edu.cmu.aura.ps.examples.TempUpdater;
import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.AttributeReq;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.RequestException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.query.BoolNode;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Jobs 7 to 9: ServiceRunner with the shipped City definition, TempUpdater, and the definition's
 * data collector, a CityTempService at 127.0.0.1:9001.
 */
public class DatabaseServiceTest {
    /**
     * The free port ServiceRunner listens on; the stub, DataSinkStub and the TempUpdaters all
     * connect to it.
     */
    static int port;
    /**
     * Everything ServiceRunner.main printed while starting, later searched for the table dump.
     */
    static String started;
    static PrimitiveServiceStub stub;
    /**
     * The single-table list passed as the table argument of every helper query.
     */
    static final ArrayList CITY = list("City");

    @BeforeClass
    public static void startServices() throws Exception {
        // Fixed port, unlike the free ports elsewhere, since it is the collector address the City
        // definition expects.
        CityTempService.main(new String[] {"9001", "Pittsburgh", "Erie"});
        port = TestUtil.freePort();
        started = output(() -> ServiceRunner.main(new String[] {"src/main/resources/CityDB.xml", "" + port}));
        stub = new PrimitiveServiceStub("127.0.0.1", port);
    }

    static ArrayList list(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }

    static QueryResult query(ExpressionNode where, ArrayList reqs) throws Exception {
        return stub.query(null, CITY, where, reqs, 60000);
    }

    /**
     * Returns the value of the first attribute with that name in the given row; null when the row
     * has none.
     */
    static Object value(QueryResult r, int set, String name) {
        ArrayList attribs = r.getAttributeSet(set);
        for (int i = 0; i < attribs.size(); i++) {
            if (((Attribute)attribs.get(i)).getName().equals(name)) return ((Attribute)attribs.get(i)).getValue();
        }
        return null;
    }

    static double temp(String city) throws Exception {
        QueryResult r = query(new LeafNode(0, "name", city), null);
        // NaN stands for a missing row, as after Denver is deleted; a present row's temp is cast
        // to Double, so a non-Double temp would throw ClassCastException.
        return r.getNumAttribSets() == 0 ? Double.NaN : ((Double)value(r, 0, "temp")).doubleValue();
    }

    @Test
    public void serviceRunnerPrintsAndServesTheCityTable() throws Exception {
        assertTrue(started, started.contains("Table:\tCity") && started.contains("Watsonville\tCalifornia\t70.0"));
        // At least four, not exactly four, because other tests add rows such as Denver, Austin and
        // Fresno to the same running service.
        assertTrue(query(null, null).getNumAttribSets() >= 4);
        QueryResult watsonville = query(new LeafNode(0, "name", "Watsonville"), null);
        assertEquals(1, watsonville.getNumAttribSets());
        assertEquals("California", value(watsonville, 0, "state"));
        QueryResult warm = query(new LeafNode(LeafNode.OP_GT, "temp", 60.0), null);
        assertTrue(warm.getNumAttribSets() >= 1);
        for (int i = 0; i < warm.getNumAttribSets(); i++) {
            assertTrue(((Double)value(warm, i, "temp")).doubleValue() > 60.0);
        }
        try {
            stub.query(null, list("Town"), null, null, 1000);
            fail("unknown table served");
        } catch (ServiceException e) {
            // 401 is the unknown-service code, whose text ServiceExceptionTest gives as "No such
            // service"; it is used here for an unknown table.
            assertEquals(401, e.getErrorCode());
        }
    }

    @Test
    public void dataSinkInsertsAndDeletesRows() throws Exception {
        DataSinkStub sink = new DataSinkStub("127.0.0.1", port);
        sink.insert("City", list(new Attribute("name", "Denver"), new DynamicAttribute("temp", 41.0)));
        // A delta of 0.0 demands the inserted value back unchanged.
        assertEquals(41.0, temp("Denver"), 0.0);
        sink.delete("City", list(new Attribute("name", "Denver")));
        assertTrue(Double.isNaN(temp("Denver")));
        try {
            sink.insert("Town", list(new Attribute("name", "Denver")));
            fail("insert into an unknown table accepted");
        } catch (ServiceException e) {
            assertEquals(401, e.getErrorCode());
        }
        try {
            sink.delete("Town", list(new Attribute("name", "Denver")));
            fail("delete from an unknown table accepted");
        } catch (ServiceException e) {
            assertEquals(401, e.getErrorCode());
        }
    }

    @Test
    public void tempUpdaterRaisesTemperaturesAndAddsCities() throws Exception {
        TempUpdater austin = new TempUpdater("127.0.0.1", port, "Austin");
        TempUpdater fresno = new TempUpdater("127.0.0.1", port, "Fresno");
        austin.start();
        fresno.start();
        try {
            // Austin must first read 1.0 and later 2.0, so the updater creates the row at 1.0 and
            // then raises it by 1.0.
            assertTrue(waitFor(2000, () -> temp0("Austin") == 1.0));
            assertTrue(waitFor(2500, () -> temp0("Austin") == 2.0));
            // Fresno is checked only as at least 1.0, since its updater may already have stepped
            // more than once.
            assertTrue(temp("Fresno") >= 1.0);
        } finally {
            austin.stop();
            fresno.stop();
        }
    }

    /**
     * Unchecked wrapper of temp for the waitFor lambdas, whose bodies can't throw checked
     * exceptions.
     */
    static double temp0(String city) {
        try {
            return temp(city);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void dataCollectorKeepsRowsFresh() throws Exception {
        // Erie may be absent at first; up to 8 seconds are allowed for the collector to supply its
        // row.
        assertTrue(waitFor(8000, () -> !Double.isNaN(temp0("Erie"))));
        assertTrue(temp("Erie") >= 32.0 && temp("Erie") < 90.0);
    }

    @Test
    public void staleRequirementRefreshesOnlyMatchingRows() throws Exception {
        AttributeReq fresh = new AttributeReq("temp");
        // Requires temp to have been updated within the last 500 ms; the 600 ms sleep ages every
        // row past that, so serving Pittsburgh forces a refresh from the collector.
        fresh.setUpdateTime(500, 0);
        Thread.sleep(600);
        long before = System.currentTimeMillis();
        QueryResult r = query(new LeafNode(0, "name", "Pittsburgh"), list(fresh));
        assertTrue(r.isComplete());
        assertEquals(1, r.getNumAttribSets());
        // Index 2 relies on the row order the startup dump shows: name, state, temp.
        DynamicAttribute temp = (DynamicAttribute)r.getAttributeSet(0).get(2);
        assertTrue(temp.getLastUpdate().convertToMillis() >= before - 500);
        // the collector does not serve Watsonville: its stale row can't be refreshed
        QueryResult stale = query(new LeafNode(0, "name", "Watsonville"), list(fresh));
        // The stale row is left out rather than returned stale, and isComplete reports that
        // something was left out.
        assertFalse(stale.isComplete());
        assertEquals(0, stale.getNumAttribSets());
    }

    @Test
    public void postedQueryDeliversUntilRemovedOrTimedOut() throws Exception {
        Recorder client = new Recorder();
        // Posted with no time limit and a 300 interval; results go to the Recorder's remote
        // reference, and the returned id is what removeQuery needs to cancel it.
        int id = stub.postQuery(list("name"), CITY, new LeafNode(0, "name", "Boston"), null,
                                PrimitiveService.NO_TIME_LIMIT, 300, client.getReference());
        assertTrue(waitFor(3000, () -> client.results.size() >= 2));
        assertEquals("Boston", value((QueryResult)client.results.get(0), 0, "name"));
        stub.removeQuery("City", id);
        assertStopped(client.results, 300);

        Recorder limited = new Recorder();
        // A time limit of 800 with an interval of 250: once two results have arrived and another
        // 800 ms has passed, the limit has surely run out, so delivery must have ended.
        stub.postQuery(null, CITY, null, null, 800, 250, limited.getReference());
        assertTrue(waitFor(3000, () -> limited.results.size() >= 2));
        Thread.sleep(800);
        assertStopped(limited.results, 250);
    }

    /** Records the element its definition hands it. */
    public static class ConfigRecorder implements DBInitializer {
        /**
         * Static so the test can read the element after deserialization has called initialize on
         * an instance it created itself.
         */
        static Element config;

        public void initialize(Database db, Element configElt) {
            config = configElt;
        }
    }

    /**
     * A database with one Weather table whose schema forbids optional attributes and is keyed by
     * name, holding a static name and a dynamic temp, plus an initializer element with one note
     * child.
     */
    static final String WEATHER_DB = "<database><name>WeatherDB</name>"
        + "<initializer class=\"" + ConfigRecorder.class.getName() + "\"><note>config</note></initializer>"
        + "<service><name>Weather</name><serviceSchema><allowsOptionalAttribs>false</allowsOptionalAttribs>"
        + "<serviceSchemaAttrib><name>name</name><dynamic>false</dynamic></serviceSchemaAttrib>"
        + "<serviceSchemaAttrib><name>temp</name><dynamic>true</dynamic></serviceSchemaAttrib>"
        + "</serviceSchema><keyDef><attribName>name</attribName></keyDef></service></database>";

    @Test
    public void strictTableTakesCompleteRowsAndFreesItsLockOnRejection() throws Exception {
        // Deserializing also runs the initializer, handing it the initializer element itself, as
        // the tag name check shows.
        Database db = (Database)new DatabaseDefTrans(0).deserialize(null,
            XMLUtil.convertToDom(WEATHER_DB.getBytes(), "database"));
        assertEquals("initializer", ConfigRecorder.config.getTagName());
        db.insert("Weather", list(new Attribute("name", "Erie"), new DynamicAttribute("temp", 50.0)));
        QueryResult collected = new QueryResult();
        // state is not in the Weather schema, so the strict table must reject this collected row.
        collected.addAttribSet(list(new Attribute("name", "Erie"), new Attribute("state", "Pennsylvania")));
        try {
            db.getTableByName("Weather").update(collected, false);
            fail("optional attribute accepted");
        } catch (RequestException e) {
            // expected
        }
        try {
            // Matching no row, the update would add a row holding only name, and the strict schema
            // requires temp as well.
            db.update("Weather", list(new Attribute("name", "Reno")), list(new Attribute("name", "Reno")));
            fail("row without temp inserted");
        } catch (RequestException e) {
            // expected
        }
        // another thread still gets the table
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            // Run on a separate thread with a 3-second bound, so a lock left held by either
            // rejected call shows as a timeout rather than a hung test.
            QueryResult all = other.submit(() -> db.query(null, null, null, null, 1000)).get(3, TimeUnit.SECONDS);
            // Only the Erie row, so neither rejected row was stored.
            assertEquals(1, all.getNumAttribSets());
        } finally {
            other.shutdownNow();
        }
    }

    @Test
    public void firstStageLeavesRequirementAttributesUnknown() throws Exception {
        ServiceObject o = new ServiceObject();
        o.addAttribute(new Attribute("name", "Erie"));
        o.addAttribute(new DynamicAttribute("temp", 50.0));
        ArrayList reqNames = list("temp");
        LeafNode isErie = new LeafNode(0, "name", "Erie"), isBoston = new LeafNode(0, "name", "Boston");
        LeafNode warm = new LeafNode(LeafNode.OP_GT, "temp", 60.0);
        // Attributes named in reqNames count as unknown in this first stage, so any comparison on
        // temp is UNKNOWN even though the object holds 50.0.
        int T = ExpressionEvaluator.TRUE, F = ExpressionEvaluator.FALSE, U = ExpressionEvaluator.UNKNOWN;
        assertEquals(T, ExpressionEvaluator.eval(o, isErie, reqNames));
        assertEquals(F, ExpressionEvaluator.eval(o, isBoston, reqNames));
        assertEquals(U, ExpressionEvaluator.eval(o, warm, reqNames));
        // AND with a FALSE side is FALSE whatever the other side is, OR with a TRUE side is TRUE,
        // and NOT of UNKNOWN stays UNKNOWN.
        assertEquals(F, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_AND, isBoston, warm), reqNames));
        assertEquals(U, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_AND, warm, isErie), reqNames));
        assertEquals(T, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_OR, warm, isErie), reqNames));
        assertEquals(U, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_OR, isBoston, warm), reqNames));
        assertEquals(U, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_NOT, warm), reqNames));
        assertEquals(T, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_NOT, isBoston), reqNames));
        // with nothing unknown, the first stage agrees with the full evaluation
        assertEquals(F, ExpressionEvaluator.eval(o, new BoolNode(BoolNode.OP_OR, isBoston, warm), list()));
    }
}
