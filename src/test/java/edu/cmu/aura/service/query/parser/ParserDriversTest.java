/*
 * Runs the QParser and QTokenizer mains on query text written to temporary files and compares what
 * they print. It then calls parseQuery directly to check posted and one-time queries, the
 * seconds-to-milliseconds scaling of execInterval, AND binding tighter than OR, parentheses, NOT,
 * and inputs that must be rejected.
 */
package edu.cmu.aura.service.query.parser;

import static edu.cmu.aura.TestUtil.output;
import static org.junit.Assert.*;

import edu.cmu.aura.service.query.BoolNode;
import edu.cmu.aura.service.query.PostedQuery;
import edu.cmu.aura.service.query.Query;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Jobs 13 and 14: the QParser and QTokenizer drivers, and the parse rules they show.
 */
public class ParserDriversTest {
    static final String QUERY = "select name, temp from CityTemp where name = \"Pittsburgh\" execInterval 5";

    /**
     * Both mains read their query from a file path, so the text is written to a temporary file
     * deleted on JVM exit.
     */
    static String file(String text) throws Exception {
        File f = File.createTempFile("query", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return f.getPath();
    }

    @Test
    public void qParserPrintsTheQueryAndItsSqlForm() throws Exception {
        String out = output(() -> QParser.main(new String[] {file(QUERY)}));
        // The driver echoes the input, prints a separator, then prints the SQL form twice, and
        // execInterval does not appear in the SQL form.
        assertEquals(QUERY + "\n-------------------\n"
                     + "select name, temp from CityTemp where name = \"Pittsburgh\"\n"
                     + "select name, temp from CityTemp where name = \"Pittsburgh\"\n", out);
        String bad = output(() -> QParser.main(new String[] {file("from CityTemp")}));
        // A parse error is printed by main rather than thrown out of it.
        assertTrue(bad, bad.contains("QParseException: select must be first token"));
    }

    @Test
    public void qTokenizerPrintsTheTokens() throws Exception {
        String out = output(() -> QTokenizer.main(new String[] {file(QUERY)}));
        // endsWith skips whatever is printed before the token list. Each line is index, a boolean
        // and the token, with the quotes around Pittsburgh stripped.
        assertTrue(out, out.endsWith("\n0: true select\n1: true name\n2: true ,\n3: true temp\n4: true from\n"
                                     + "5: true CityTemp\n6: true where\n7: true name\n8: true =\n"
                                     + "9: true Pittsburgh\n10: true execInterval\n11: true 5\n"));
    }

    @Test
    public void parseRules() throws Exception {
        QParser p = new QParser();
        Query q = p.parseQuery(QUERY);
        assertEquals(5000, ((PostedQuery)q).getExecInterval());
        // A query with no time limit reports Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, q.getTimeLimit());
        q = p.parseQuery("select * from CityTemp where a = 1 OR b >= 2.5 AND c != \"x\"");
        assertFalse(q instanceof PostedQuery);
        // Without execInterval the result is a plain Query, and select * leaves the select
        // attributes null.
        assertNull(q.getSAttribs());
        // AND binds tighter than OR, so this parses as a = 1 OR (b >= 2.5 AND c != "x") with OR at
        // the root.
        assertEquals(BoolNode.OP_OR, q.getExpression().getOperator());
        assertEquals("select * from CityTemp where (a = 1) OR ((b >= 2.5) AND (c != \"x\"))", q.toSQLForm());
        q = p.parseQuery("select a from S where ( (a = 1 OR b = 2) AND NOT c = 3 )");
        // The outer parentheses vanish and NOT covers only c = 3.
        assertEquals("select a from S where ((a = 1) OR (b = 2)) AND (NOT (c = 3))", q.toSQLForm());
        for (String bad : new String[] {"select a b from s", "select a from s t", "select a execInterval 1.5"}) {
            try {
                // Each bad query must throw QParseException; output() keeps anything the parser
                // prints out of the test log.
                output(() -> p.parseQuery(bad));
                fail("parsed: " + bad);
            } catch (QParseException e) {
                // expected
            }
        }
    }
}
