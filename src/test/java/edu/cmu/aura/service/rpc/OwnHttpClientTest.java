package edu.cmu.aura.service.rpc;

import static org.junit.Assert.*;

import edu.cmu.aura.TestUtil;
import edu.cmu.aura.ps.examples.CityTempClient;
import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.ServiceException;

import org.junit.Test;

/**
 * Job 15: the same calls through edu.cmu.aura.service.net.http instead of Java's HTTP client, as
 * UseJavaHTTP=false (and UsePersistentHTTP=true) select.
 */
public class OwnHttpClientTest {

    @Test
    public void clientsWorkThroughTheOwnHttpClientClosedAndKeptOpen() throws Exception {
        String port = "" + TestUtil.freePort();
        edu.cmu.aura.ps.examples.CityTempService.main(new String[] {port, "Zürich", "Boston"});
        boolean javaHttp = GenericStub.useJavaHttp, persistent = GenericStub.usePersistentHttp;
        try {
            GenericStub.useJavaHttp = false;
            for (boolean keepOpen : new boolean[] {false, true}) {
                GenericStub.usePersistentHttp = keepOpen;
                String out = TestUtil.output(() -> CityTempClient.main(new String[] {"127.0.0.1", port, "Zürich"}));
                assertTrue(out, out.matches("(?s).*The temperature in Zürich is [0-9.]+\n"));
                PrimitiveServiceStub stub = new PrimitiveServiceStub("127.0.0.1", Integer.parseInt(port));
                try {
                    TestUtil.output(() -> stub.getDouble("temp", "name", "Paris"));
                    fail("unknown city served");
                } catch (ServiceException e) {
                    assertEquals(403, e.getErrorCode());
                }
                assertTrue(stub.getDouble("temp", "name", "Boston") >= 32.0);
                assertTrue(stub.getDouble("temp", "name", "Boston") >= 32.0);
            }
        } finally {
            GenericStub.useJavaHttp = javaHttp;
            GenericStub.usePersistentHttp = persistent;
        }
    }
}
