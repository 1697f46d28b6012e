/*
 * Starts a private MariaDB server in a temporary directory, seeds an aura.cities table, then
 * starts a WrapperService on a free port that reaches that database over JDBC, and talks to it
 * through a PrimitiveServiceStub. The class setup runs once, and both tests share the static stub
 * and parser. One test checks one-time queries: row formatting, SQL NULL, the null result for no
 * match and error code 700 for an unknown column. The other checks that a posted query keeps
 * delivering until it is removed, and the database process is destroyed after all tests.
 */
package edu.cmu.aura.service.dbw;

import static edu.cmu.aura.TestUtil.assertStopped;
import static edu.cmu.aura.TestUtil.waitFor;
import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.TestUtil.Recorder;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.query.PostedQuery;
import edu.cmu.aura.service.query.parser.QParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: WrapperService over a private MariaDB server started from Debian's mariadb-server.
 */
public class WrapperServiceTest {
    static File dir;
    static Process mariadbd;
    static PrimitiveServiceStub stub;
    static QParser parser = new QParser();

    /**
     * Runs a setup command to completion with stdout and stderr merged into setup.log, and fails
     * the setup with the joined command line as message on any nonzero exit; redirecting to a File
     * truncates it, so the log holds only the last command.
     */
    static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(new File(dir, "setup.log")).start();
        assertEquals(String.join(" ", command), 0, p.waitFor());
    }

    @BeforeClass
    public static void startDatabase() throws Exception {
        // Skips the whole class instead of failing when the server binary is absent; the check
        // comes before any directory or process exists.
        Assume.assumeTrue("mariadb-server is not installed", new File("/usr/sbin/mariadbd").exists());
        dir = Files.createTempDirectory("mariadb").toFile();
        String data = dir + "/data", socket = dir + "/sock";
        int dbPort = TestUtil.freePort();
        // --no-defaults keeps any system option files from changing where the data directory,
        // socket or port end up.
        run("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--user=root",
            "--auth-root-authentication-method=normal");
        mariadbd = new ProcessBuilder("mariadbd", "--no-defaults", "--datadir=" + data, "--socket=" + socket,
            "--port=" + dbPort, "--bind-address=127.0.0.1", "--user=root", "--pid-file=" + dir + "/pid")
            .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        // The client on the next step connects through this socket, so the server is treated as
        // ready only once the socket file exists, waiting at most 30 s.
        assertTrue(waitFor(30000, () -> new File(socket).exists()));
        run("mariadb", "--no-defaults", "--socket=" + socket, "-uroot", "-e",
            "CREATE DATABASE aura; CREATE USER 'aura'@'127.0.0.1' IDENTIFIED BY 'aura';"
            + " GRANT ALL ON aura.* TO 'aura'@'127.0.0.1';"
            + " CREATE TABLE aura.cities (name VARCHAR(64) PRIMARY KEY, temp DOUBLE);"
            + " INSERT INTO aura.cities VALUES ('Pittsburgh', 45.5), ('Austin', 81.0), ('Miami', 77.25), ('Nome', NULL);");
        int port = TestUtil.freePort();
        // Arguments are the service name, its HTTP port, the JDBC URL with credentials and the
        // driver class; the stub is built as soon as main returns and is queried by both tests.
        WrapperService.main(new String[] {"cities", "" + port,
            "jdbc:mariadb://127.0.0.1:" + dbPort + "/aura?user=aura&password=aura", "org.mariadb.jdbc.Driver"});
        stub = new PrimitiveServiceStub("127.0.0.1", port);
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        // Also null when the assumption skipped the class, since @AfterClass still runs then.
        if (mariadbd != null) {
            mariadbd.destroy();
            mariadbd.waitFor();
        }
    }

    static QueryResult query(String q) throws Exception {
        return stub.query(parser.parseQuery(q));
    }

    @Test
    public void oneTimeQueriesReturnMatchingRows() throws Exception {
        QueryResult r = query("select name, temp from cities where name = \"Pittsburgh\"");
        // A row prints as its name/value pairs in select order, and SQL NULL comes back as the
        // text null.
        assertEquals("[name: name value: Pittsburgh, name: temp value: 45.5]", r.toString());
        // temp > 60 keeps Austin (81.0) and Miami (77.25), drops Pittsburgh (45.5) and drops Nome,
        // because NULL > 60 is not true in SQL; rows are concatenated with no separator.
        assertEquals("[name: name value: Austin, name: temp value: 81.0][name: name value: Miami, name: temp value: 77.25]",
                     query("select * from cities where temp > 60").toString());
        // No matching row gives a null result, not an empty one.
        assertNull(query("select * from cities where name = \"Nowhere\""));
        assertEquals("[name: name value: Nome, name: temp value: null]",
                     query("select name, temp from cities where name = \"Nome\"").toString());
        try {
            query("select humidity from cities");
            fail("unknown column accepted");
        } catch (ServiceException e) {
            assertEquals(700, e.getErrorCode());
        }
    }

    @Test
    public void postedQueryDeliversRowsUntilRemoved() throws Exception {
        Recorder client = new Recorder();
        // execInterval is given in seconds and kept in milliseconds (5 becomes 5000 in the parser
        // tests), so this query runs every second.
        PostedQuery q = (PostedQuery)parser.parseQuery("select name from cities where temp = 81.0 execInterval 1");
        q.setQueryClient(client);
        int id = stub.postQuery(q);
        // Waits for a second delivery so that get(1) shows a repeated run returning the same row.
        assertTrue(waitFor(4000, () -> client.results.size() >= 2));
        assertEquals("[name: name value: Austin]", client.results.get(1).toString());
        stub.removeQuery("cities", id);
        // After removal, assertStopped watches the results list for 1000 ms.
        assertStopped(client.results, 1000);
    }
}
