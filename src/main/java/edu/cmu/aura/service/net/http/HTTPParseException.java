/*
 * Signals a failed HTTP parse and can carry the exception that caused it, whose trace
 * printStackTrace prints after its own.
 */
package edu.cmu.aura.service.net.http;

public class HTTPParseException extends Exception {
    protected Exception subException;

    public HTTPParseException() {
    }

    public HTTPParseException(String message) {
        super(message);
    }

    public HTTPParseException(String message, Exception subException) {
        super(message);
        this.subException = subException;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        // The cause is null after the first two constructors, so only this exception's trace is
        // printed.
        if (subException != null) {
            System.err.println("subException: " + subException);
            subException.printStackTrace();
        }
    }

}
