/*
 * Pairs a name with a value; only the value can be changed afterwards, and the no-argument
 * constructor leaves both null.
 */
package edu.cmu.aura.service;

/**
 * A named value, one entry of an attribute set.
 */
public class Attribute {

    protected String name;
    protected Object value;

    public Attribute() {
    }

    public Attribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return "name: "+name+" value: "+value;
    }
}
