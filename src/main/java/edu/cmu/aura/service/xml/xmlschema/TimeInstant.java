package edu.cmu.aura.service.xml.xmlschema;

import java.time.Instant;

/**
 * A point in time, kept as epoch milliseconds and shown as an XML Schema date-time.
 */
public class TimeInstant {

    protected long millis;

    public TimeInstant(long millis) {
        this.millis = millis;
    }

    public long convertToMillis() {
        return millis;
    }

    /**
     * For example 2026-12-17T23:57:27.123Z, in UTC.
     */
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
