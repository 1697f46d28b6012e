package edu.cmu.aura.service.db;

/**
 * An attribute of a service schema: its name, and whether its value is dynamic.
 */
class SchemaAttribute {

    protected String name;
    protected boolean dynamic;

    public SchemaAttribute(String name, boolean dynamic) {
        this.name = name;
        this.dynamic = dynamic;
    }

    public String getName() {
        return name;
    }
}
