package edu.cmu.aura.service.xml;

public class SerializationException extends Exception {

    public SerializationException(String message) {
        super(message);
    }
}
