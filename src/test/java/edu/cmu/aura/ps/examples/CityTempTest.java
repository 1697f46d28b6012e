package edu.cmu.aura.ps.examples;

import static edu.cmu.aura.TestUtil.assertStopped;
import static edu.cmu.aura.TestUtil.output;
import static edu.cmu.aura.TestUtil.waitFor;
import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.TestUtil.Recorder;
import edu.cmu.aura.service.AttributeReq;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.PrimitiveService;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.SimpleClient;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.LeafNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 to 6: the CityTemp service, its four clients, posted queries and triggers.
 */
public class CityTempTest {
    static String port;
    static PrimitiveServiceStub stub;

    @BeforeClass
    public static void startService() throws Exception {
        port = "" + TestUtil.freePort();
        CityTempService.main(new String[] {port, "Pittsburgh", "Boston", "Zürich"});
        stub = new PrimitiveServiceStub("127.0.0.1", Integer.parseInt(port));
    }

    static void assertTemp(String out, String city) {
        Matcher m = Pattern.compile("The temperature in " + city + " is ([0-9.]+)").matcher(out);
        assertTrue(out, m.find());
        double temp = Double.parseDouble(m.group(1));
        assertTrue(out, temp >= 32.0 && temp < 90.0);
    }

    @Test
    public void cityTempClientPrintsTemperature() throws Exception {
        assertTemp(output(() -> CityTempClient.main(new String[] {"127.0.0.1", port, "Pittsburgh"})), "Pittsburgh");
    }

    @Test
    public void cityTempClient2SendsUpdateTimeRequirement() throws Exception {
        assertTemp(output(() -> CityTempClient2.main(new String[] {"127.0.0.1", port, "Boston"})), "Boston");
    }

    @Test
    public void cityTempClient3QueriesWithQueryObject() throws Exception {
        assertTemp(output(() -> CityTempClient3.main(new String[] {"127.0.0.1", port, "Zürich"})), "Zürich");
    }

    @Test
    public void simpleCityTempClientUsesGetDouble() throws Exception {
        assertTemp(output(() -> SimpleCityTempClient.main(new String[] {"127.0.0.1", port, "Pittsburgh"})), "Pittsburgh");
    }

    @Test
    public void unknownCityIsReportedAs403() throws Exception {
        String[] args = {"127.0.0.1", port, "Paris"};
        String out = output(() -> {
            CityTempClient.main(args);
            CityTempClient2.main(args);
            CityTempClient3.main(args);
            SimpleCityTempClient.main(args);
        });
        assertEquals(out, 4, out.split("ServiceException: no such city: Paris", -1).length - 1);
        ServiceException e = queryError(null, list("CityTemp"), new LeafNode(0, "name", "Paris"));
        assertEquals(403, e.getErrorCode());
        assertEquals("no such city: Paris", e.getMessage());
    }

    @Test
    public void selectAllGivesEveryCityWithAllAttributes() throws Exception {
        QueryResult r = stub.query(null, list("CityTemp"), PrimitiveService.SELECT_ALL, null, 1000);
        assertEquals(3, r.getNumAttribSets());
        assertEquals("[name: name value: Zürich, name: temp value: ",
                     r.getAttributeSet(2).toString().replaceAll("[0-9.]+ lastUpdate.*", ""));
    }

    @Test
    public void requestsOutsideTheServiceAreRefused() throws Exception {
        LeafNode pittsburgh = new LeafNode(0, "name", "Pittsburgh");
        assertEquals(401, queryError(null, list("OtherService"), pittsburgh).getErrorCode());
        assertEquals(402, queryError(list("humidity"), null, pittsburgh).getErrorCode());
        assertEquals(101, queryError(null, null, new LeafNode(0, "temp", 50.0)).getErrorCode());
        assertEquals(403, queryError(null, null, new LeafNode(0, "name", 7)).getErrorCode());
        try {
            stub.postQuery(null, null, null, list(new AttributeReq("temp"), new AttributeReq("temp")),
                           PrimitiveService.NO_TIME_LIMIT, 1000, new SimpleClient(0).getReference());
            fail("duplicate requirements accepted");
        } catch (ServiceException e) {
            assertEquals(400, e.getErrorCode());
        }
    }

    static ServiceException queryError(ArrayList attribs, ArrayList services, ExpressionNode where) throws Exception {
        try {
            stub.query(attribs, services, where, null, 1000);
        } catch (ServiceException e) {
            return e;
        }
        throw new AssertionError("query accepted");
    }

    static ArrayList list(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }

    @Test
    public void postedQueryDeliversEveryIntervalUntilRemoved() throws Exception {
        Recorder client = new Recorder();
        int id = stub.postQuery(list("temp"), list("CityTemp"), new LeafNode(0, "name", "Boston"), null,
                                PrimitiveService.NO_TIME_LIMIT, 300, client.getReference());
        assertTrue(waitFor(3000, () -> client.results.size() >= 3));
        QueryResult r = (QueryResult)client.results.get(0);
        assertEquals(1, r.getNumAttribSets());
        assertEquals("temp", ((DynamicAttribute)r.getAttributeSet(0).get(0)).getName());
        stub.removeQuery("CityTemp", id);
        assertStopped(client.results, 300);
    }

    @Test
    public void postedQueryEndsWhenItsTimeLimitRunsOut() throws Exception {
        Recorder client = new Recorder();
        stub.postQuery(null, null, null, null, 1000, 250, client.getReference());
        assertTrue(waitFor(3000, () -> client.results.size() >= 2));
        Thread.sleep(1000);
        assertStopped(client.results, 250);
    }

    @Test
    public void triggersFireOnTheirConditionOrChangeUntilRemoved() throws Exception {
        Recorder always = new Recorder(), never = new Recorder(), changed = new Recorder(), bigChange = new Recorder();
        // integer literals against Double temperatures: numbers compare by value
        int t1 = stub.postCondTrigger(null, null, null, null, PrimitiveService.NO_TIME_LIMIT, 300,
                                      new LeafNode(LeafNode.OP_GT, "temp", 31), always.getReference());
        int t2 = stub.postCondTrigger(null, null, null, null, PrimitiveService.NO_TIME_LIMIT, 300,
                                      new LeafNode(LeafNode.OP_GTEQ, "temp", 90), never.getReference());
        int t3 = stub.postModTrigger(list("temp"), null, new LeafNode(0, "name", "Boston"), null,
                                     PrimitiveService.NO_TIME_LIMIT, 300, PrimitiveService.ANY_CHANGE,
                                     null, changed.getReference());
        int t4 = stub.postModTrigger(null, null, null, null, PrimitiveService.NO_TIME_LIMIT, 300,
                                     list("temp"), list(1000.0), bigChange.getReference());
        assertTrue(waitFor(4000, () -> always.fired.size() >= 3 && changed.fired.size() >= 2));
        assertEquals(3, ((QueryResult)always.fired.get(0)).getNumAttribSets());
        for (int t : new int[] {t1, t2, t3, t4}) {
            stub.removeTrigger(null, t);
        }
        assertStopped(always.fired, 300);
        assertStopped(changed.fired, 300);
        assertEquals(0, never.fired.size());
        assertEquals(0, bigChange.fired.size());
        assertTrue(always.results.isEmpty() && changed.results.isEmpty());
    }
}
