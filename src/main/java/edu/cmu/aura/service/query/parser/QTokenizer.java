/*
 * Splits query text into terminal QTokens by classing each character as whitespace, word, special
 * or quote. tokenize walks the string once and keeps the current token text in a buffer. A token
 * ends when the character class changes, at whitespace or at a quote, and addToken then turns the
 * buffer into a token and empties it. Text between quote characters is kept as is, spaces
 * included, and marked quoted along with its opening character.
 */
package edu.cmu.aura.service.query.parser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

class QTokenizer {
    static final private int CH_UNKNOWN = 0;
    static final private int CH_WHITESPACE = 1;
    static final private int CH_QUOTE = 2;
    static final private int CH_WORD = 3;
    static final private int CH_SPECIAL = 4;


    static final private String whitespaceChars = " \t\r\n";
    /**
     * Runs of these characters form one token, so '>=' and '!=' stay whole operators.
     */
    static final private String specialChars = "()!=,><*";
    /**
     * Letters, digits, '-', '_' and '.', built in the static block below; since '-' and '.' count
     * as word characters, -5 and 3.5 each form a single token.
     */
    static final private String wordChars;
    /**
     * Any of these closes a quote opened by any other, so [name] is read with '[' opening it and
     * ']' closing it.
     */
    static final private String quoteChars = "\"[]"; // allow [ ] here
   
    // static initializer
    static {
        int i;
        StringBuffer sb = new StringBuffer();

        for (i = 'a'; i <= 'z'; i++) {
            sb.append((char)i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            sb.append((char)i);
        }

        for (i = '0'; i <= '9'; i++) {
            sb.append((char)i);
        }
        // add '-', '_', '.'
        sb.append('-'); sb.append('_'); sb.append('.');
        wordChars = sb.toString();
    }


    public QTokenizer() {
    }

    public ArrayList tokenize(String inputStr) {
        StringBuffer sb = new StringBuffer();
        ArrayList tokens = new ArrayList();

        // quoteOn and currQuoteChar track an open quote. lastTokenType is the class of the
        // previous character outside quotes, and it decides whether a word or special character
        // extends the buffer or starts a new token.
        boolean quoteOn = false;
        char currQuoteChar = 0;
        int currTokenType = CH_UNKNOWN;
        int lastTokenType = CH_UNKNOWN;
        for (int i = 0; i < inputStr.length(); i++) {
            char currChar = inputStr.charAt(i);

            currTokenType = charType(currChar);
            if (!quoteOn) {
                currQuoteChar = 0;
                switch (currTokenType) {
                    case CH_WHITESPACE:
                        if (sb.length() > 0) {
                            addToken(tokens, sb, false);
                        }
                        break;
                    // A quote ends any pending token and switches to quote mode; the quote
                    // character itself is not kept in the text.
                    case CH_QUOTE:
                        if (sb.length() > 0) {
                            addToken(tokens, sb, false);
                        }
                        currQuoteChar = currChar;
                        quoteOn = true;
                        break;
                    case CH_WORD:
                        // Word characters extend the buffer only after another word character;
                        // otherwise the pending special run is flushed first. For example, 'a=1'
                        // gives a, =, 1.
                        if (lastTokenType == CH_WORD) {
                            sb.append(currChar);
                        }
                        else { // if there were other tokens, we need to start a new one
                            if (sb.length() > 0) {
                                addToken(tokens, sb, false);
                            }
                            sb.append(currChar);
                        }
                        break;
                    case CH_SPECIAL:
                        // add the special char iff we are in a run of special chars
                        if (sb.length() > 0) {
                            if (lastTokenType == CH_SPECIAL) {
                                sb.append(currChar);
                            }
                            else { // otherwise add this as a token and start anew
                                addToken(tokens, sb, false);
                                sb.append(currChar);
                            }
                        }
                        else {  // If there aren't any others, add the new one to start a run of specials
                            sb.append(currChar);
                        }
                        break;
                    // Any other character, such as ';' or '+', stops tokenizing with an unchecked
                    // exception rather than a QParseException.
                    case CH_UNKNOWN:
                        throw new RuntimeException("no known charType for: " + currChar + " " + (int)currChar);
                    default:
                        System.out.println(currTokenType);
                        throw new RuntimeException("panic");
                }
                lastTokenType = currTokenType;
            }
            else {   // in a quoted expr
                // The closing quote always adds a token, even for empty quotes, tagged with the
                // opening character. Setting lastTokenType to whitespace makes the next character
                // start a new token.
                if (currTokenType == CH_QUOTE) {
                    quoteOn = false;
                    addToken(tokens, sb, true, currQuoteChar);
                    currQuoteChar = 0;
                    lastTokenType = CH_WHITESPACE;
                }
                else {
                    sb.append(currChar);
                }
            }

        }
        // left over chars
        if (sb.length() > 0) {
            // Flushes the last pending token, which has no following whitespace to end it.
            addToken(tokens, sb, false);
        }
        return tokens;
    }
    protected void addToken(ArrayList tokens, StringBuffer sb, boolean quoted) {
        addToken(tokens, sb, quoted, (char)0);
    }
    /**
     * Builds a terminal token from the buffer and clears the buffer so tokenize can keep reusing
     * it. The start quote character is recorded only for quoted tokens; the others keep char 0.
     */
    protected void addToken(ArrayList tokens, StringBuffer sb, boolean quoted, char startQuoteChar) {
        QToken newToken = new QToken(true, sb.toString(), quoted);

        if (quoted) {
            newToken.setStartQuoteChar(startQuoteChar);
        }
        tokens.add(newToken);
        sb.delete(0, sb.length());
    }
    /**
     * The four character sets do not overlap, so the order of these checks does not change the
     * result.
     */
    protected int charType(char ch) {
        if (whitespaceChars.indexOf(ch) >= 0) {
            return CH_WHITESPACE;
        }
        else if (wordChars.indexOf(ch) >= 0) {
            return CH_WORD;
        }
        else if (specialChars.indexOf(ch) >= 0) {
            return CH_SPECIAL;
        }
        else if (quoteChars.indexOf(ch) >= 0) {
            return CH_QUOTE;
        }
        return CH_UNKNOWN;
    }

    // test driver: tokenizes the query in the given file
    public static void main(String[] args) {
        try {

            if (args.length != 1) {
                System.out.println("args: <queryFileName>");
                return;
            }

            String queryFileName = args[0];

            // Reads the file byte by byte, then prints the text and each token with its index.
            File f = new File(queryFileName);
            byte[] queryBuf = new byte[(int)f.length()];
            FileInputStream fs = new FileInputStream(f);

            for (int i = 0; i < queryBuf.length; i++) {
                queryBuf[i] = (byte)fs.read();
            }
            fs.close();
            String fullQueryString = new String(queryBuf);
            System.out.println(fullQueryString);

            QTokenizer t = new QTokenizer();
            ArrayList tList = t.tokenize(fullQueryString);

            // DEBUG
            for (int i = 0; i < tList.size(); i++) {
                System.out.println("" + i + ": " + tList.get(i));
            }          

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} // end class declaration
