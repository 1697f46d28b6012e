/*
 * Checked exception that QParser throws when query text breaks its grammar.
 */
package edu.cmu.aura.service.query.parser;

public class QParseException extends Exception {

    public QParseException() {
        super();
    }

    public QParseException(String message) {
        super(message);
    }
}
