package edu.cmu.aura.service;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The bounds of an attribute requirement, by which the database and the services judge a value.
 */
public class AttributeReqTest {

    @Test
    public void metByChecksEveryBoundThatIsSet() {
        long now = System.currentTimeMillis();
        DynamicAttribute fresh = new DynamicAttribute("temp", 50.0, now, 0.0);
        AttributeReq req = new AttributeReq("temp");
        req.setAccuracy(40.0, 60.0);
        req.setUpdateTime(5000, 0);
        assertTrue(req.metBy(fresh));
        // the update time is checked beside the accuracy
        assertFalse(req.metBy(new DynamicAttribute("temp", 50.0, now - 10000, 0.0)));
        // an attribute that was never stamped meets no update time
        assertFalse(req.metBy(new DynamicAttribute("temp", 50.0)));
        // one end alone bounds the value
        req.setAccuracy(null, 45.0);
        assertFalse(req.metBy(fresh));
        req.setAccuracy(55.0, null);
        assertFalse(req.metBy(fresh));

        AttributeReq names = new AttributeReq("city");
        names.setAccuracy("B", "D");
        assertTrue(names.metBy(new DynamicAttribute("city", "Chicago")));
        assertFalse(names.metBy(new DynamicAttribute("city", "Pittsburgh")));
    }
}
