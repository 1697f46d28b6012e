/*
 * Signals that XML text could not be turned back into an object.
 */
package edu.cmu.aura.service.xml;

public class DeserializationException extends Exception {

    public DeserializationException(String message) {
        super(message);
    }
}
