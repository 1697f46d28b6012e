/*
 * One entry in the parser's token lists. Terminal tokens come from QTokenizer and hold the raw
 * text as a String, along with a quoted flag and the opening quote character. Non-terminal tokens
 * are made by QParser and hold a parsed ExpressionNode.
 */
package edu.cmu.aura.service.query.parser;

class QToken {
    protected boolean terminal;
    protected Object value;
    protected boolean quoted;
    protected char startQuoteChar;

    public QToken(boolean terminal, Object value) {
        this.terminal = terminal;
        this.value = value;
    }
    public QToken(boolean terminal, Object value, boolean quoted) {
        this.terminal = terminal;
        this.value = value;
        this.quoted = quoted;
    }

    /**
     * Casts to String, so it only suits terminal tokens; getRawValue serves node tokens.
     */
    public String getValue() {
        return (String)value;
    }
    public Object getRawValue() {
        return value;
    }
    public boolean isTerminal() {
        return terminal;
    }
    public boolean isQuoted() {
        return quoted;
    }

    public void setStartQuoteChar(char quoteChar) {
        startQuoteChar = quoteChar;
    }
    public char getStartQuoteChar() {
        return startQuoteChar;
    }
    public String toString() {
        StringBuffer sb  = new StringBuffer();

        sb.append("" + terminal + " " + value );
        return sb.toString();
    }
}
