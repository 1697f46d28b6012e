/*
 * Checks the GenericClient window, built headless, against two CityTempService instances on free
 * ports, one serving Pittsburgh and Boston and one serving Erie. The run helper clears the result
 * panel, selects a query and clicks exec, so each check reads only the output of its own query.
 */
package edu.cmu.aura.ps.examples.genericClient;

import static edu.cmu.aura.TestUtil.waitFor;
import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.ps.examples.CityTempService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 11: the GenericClient window, built headless against two CityTemp services.
 */
public class GenericClientTest {
    /**
     * Set once before all tests; the second port exists only so the port box can switch services.
     */
    static String port, otherPort;

    @BeforeClass
    public static void startServices() throws Exception {
        port = "" + TestUtil.freePort();
        CityTempService.main(new String[] {port, "Pittsburgh", "Boston"});
        otherPort = "" + TestUtil.freePort();
        CityTempService.main(new String[] {otherPort, "Erie"});
    }

    static String run(GenericClient client, String query) {
        client.resultPanel.clear();
        client.queryBox.setSelectedItem(query);
        client.execButton.doClick();
        return client.resultPanel.resultArea.getText();
    }

    static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so a marker at the very end still
        // counts: "a queryID: b queryID: " splits into "a ", "b " and "", three pieces, giving 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void executesPlainAndPostedQueriesAndStops() throws Exception {
        GenericClient client = new GenericClient("127.0.0.1", Integer.parseInt(port));
        String text = run(client, "select name, temp from CityTemp");
        assertTrue(text, text.matches("Service Time: \\S+\tComplete: true\nPittsburgh\t[0-9.]+\t\nBoston\t[0-9.]+\t\n"));

        text = run(client, "select temp from CityTemp where name = \"Pittsburgh\" execInterval 1");
        assertTrue(text, text.matches("(?s)Posted Query: \\d+\nLocal Time: .*"));
        assertTrue(client.stopButton.isEnabled());
        assertTrue(waitFor(4000, () -> count(client.resultPanel.resultArea.getText(), "queryID: ") >= 2));
        client.stopButton.doClick();
        assertFalse(client.stopButton.isEnabled());
        // The pause lets any result already on its way arrive before the tally is taken; the tally
        // must then stay fixed for a further 2.3 seconds.
        Thread.sleep(1300);
        int results = count(client.resultPanel.resultArea.getText(), "queryID: ");
        Thread.sleep(2300);
        assertEquals(results, count(client.resultPanel.resultArea.getText(), "queryID: "));
    }

    @Test
    public void badQueriesLeaveItWorkingAndThePortBoxSwitchesService() throws Exception {
        GenericClient client = new GenericClient("127.0.0.1", Integer.parseInt(port));
        TestUtil.output(() -> run(client, "from CityTemp"));
        run(client, " ");
        // Selecting the other port points later queries at the Erie-only service, so the last row
        // must be Erie.
        client.portBox.setSelectedItem(otherPort);
        String text = run(client, "select name from CityTemp");
        assertTrue(text, text.endsWith("\nErie\t\n"));
    }
}
