package edu.cmu.aura.service.net.http;

/**
 * Any header that is not a general, request or response header, such as Content-Length.
 */
public class EntityHeader extends Header {

    protected String name;
    protected String value;

    public EntityHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
