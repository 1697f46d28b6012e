package edu.cmu.aura.service;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Error codes and their texts, which every service error reaches its client with.
 */
public class ServiceExceptionTest {

    @Test
    public void messageIsTheGivenTextElseTheCodesTextInsideTheTable() {
        int base = ServiceException.baseErrorCode;
        String[] msgs = ServiceException.errorCodeMsgs;
        try {
            // as the last subclass initialized, leaves the shared table
            ServiceException.baseErrorCode = 400;
            ServiceException.errorCodeMsgs = new String[] {"Request error", "No such service"};
            assertEquals("No such service", new ServiceException(401).getMessage());
            assertEquals("no such city: X", new ServiceException(403, "no such city: X").getMessage());
            assertEquals(403, new ServiceException(403, "no such city: X").getErrorCode());
            assertNull(new ServiceException(402).getMessage());
            assertNull(new ServiceException(399).getMessage());
        } finally {
            ServiceException.baseErrorCode = base;
            ServiceException.errorCodeMsgs = msgs;
        }
    }
}
