/*
 * Checks the messages of the service exception classes. Built from a code alone, each takes the
 * text its own class holds for that code. Given a text, it keeps that text and the code. A plain
 * ServiceException with a code it has no text for yields a null message.
 */
package edu.cmu.aura.service;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Error codes and their texts, which every service error reaches its client with.
 */
public class ServiceExceptionTest {

    @Test
    public void messageIsTheGivenTextElseTheTextOfItsOwnCode() {
        // each class keeps its own table, whichever class was initialized last
        assertEquals("postCondTrigger not supported", new FunctionNotSupportedException(301).getMessage());
        assertEquals("Internal Error", new InternalServiceException(500).getMessage());
        assertEquals("General Error", new GeneralServiceException(700).getMessage());
        assertEquals("No such service", new RequestException(401).getMessage());
        assertEquals("Time constraints not supported",
                     new ReqNotSupportedException(ReqNotSupportedException.TIME_CONSTRAINTS_NOT_SUPPORTED).getMessage());
        assertEquals("Interval constraints not supported",
                     new ReqNotSupportedException(ReqNotSupportedException.INTERVAL_CONSTRAINTS_NOT_SUPPORTED).getMessage());
        // 302 is asked after the other classes have been built, so a text overwritten by their
        // initialization would fail here.
        assertEquals("postModTrigger not supported", new FunctionNotSupportedException(302).getMessage());
        assertEquals("no such city: X", new RequestException(403, "no such city: X").getMessage());
        assertEquals(403, new RequestException(403, "no such city: X").getErrorCode());
        assertNull(new ServiceException(399).getMessage());
    }
}
