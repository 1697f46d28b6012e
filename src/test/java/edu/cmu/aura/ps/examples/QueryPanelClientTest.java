/*
 * Runs one headless check of QueryPanelClient: a CityTempService on a free port serves two cities,
 * a typed query fills the result area, and a malformed query is rejected without touching that
 * area.
 */
package edu.cmu.aura.ps.examples;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;

import org.junit.Test;

/**
 * Job 12: GenericQueryPanel and ResultPanel in the QueryPanelClient example, built headless.
 */
public class QueryPanelClientTest {

    @Test
    public void runsTheTypedQueryAndShowsItsResult() throws Exception {
        String port = "" + TestUtil.freePort();
        CityTempService.main(new String[] {port, "Pittsburgh", "Boston"});
        QueryPanelClient client = new QueryPanelClient("127.0.0.1", Integer.parseInt(port));
        client.queryPanel.queryField.setText("select name, temp from CityTemp where name = \"Boston\"");
        client.execButton.doClick();
        String text = client.resultPanel.resultArea.getText();
        // One row is expected: the name, a tab, a number of digits and dots, then a trailing tab
        // and newline.
        assertTrue(text, text.matches("Boston\t[0-9.]+\t\n"));

        client.queryPanel.queryField.setText("from CityTemp");
        // TestUtil.output captures what the click prints, which is where the parse complaint
        // appears instead of the result area.
        String printed = TestUtil.output(() -> client.execButton.doClick());
        assertTrue(printed.contains("select must be first token"));
        assertEquals(text, client.resultPanel.resultArea.getText());
    }
}
