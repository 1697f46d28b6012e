package edu.cmu.aura.service.net.http;

/**
 * An HTTP header field, written out as "Name: value".
 */
public abstract class Header {

    public abstract String getName();

    public abstract String getValue();

    public String toString() {
        return getName() + ": " + getValue();
    }
}
