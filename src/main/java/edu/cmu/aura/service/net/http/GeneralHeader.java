/*
 * Models one HTTP general header as an index into generalHeaders plus its raw value. Names match
 * case-insensitively, and the GH_ constants double as positions in that array.
 */
package edu.cmu.aura.service.net.http;

/**
 *  General HTTP header.
 *
 */
public class GeneralHeader extends Header {

    // General header numbers
    public static final int GH_CACHE_CONTROL = 0;
    /**
     * Each constant equals the position of its name in generalHeaders, so the two must stay in the
     * same order for getName to work.
     */
    public static final int GH_CONNECTION = 1;
    public static final int GH_DATE = 2;
    public static final int GH_PRAGMA = 3;
    public static final int GH_TRANSFER_ENCODING = 4;
    public static final int GH_UPGRADE = 5;
    public static final int GH_VIA = 6;
    

    // General headers
    public static final String[] generalHeaders = {
        "Cache-Control", "Connection", "Date", "Pragma",
        "Transfer-Encoding", "Upgrade", "Via"};

    protected int headerNum;
    protected String value;

    public GeneralHeader(String name, String value) throws HTTPParseException {
        this.headerNum = -1;
        for (int i = 0; i < generalHeaders.length; i++) {
            if (generalHeaders[i].equalsIgnoreCase(name)) {
                headerNum = i;
                break;
            }
        }
        // -1 here means no name matched, so construction fails instead of keeping an invalid
        // index.
        if (this.headerNum == -1) {
            throw new HTTPParseException("Unknown GeneralHeader: " + name);
        }
        this.value = value;
    }
    
    public GeneralHeader(int generalHeaderNum, String value) throws HTTPParseException {
        // Rejects -1 and any number at or past the array length, such as 7.
        if ((generalHeaderNum == -1) || (generalHeaderNum >= generalHeaders.length)) {
            throw new HTTPParseException("Unknown GeneralHeader: " + generalHeaderNum);
        }
        this.headerNum = generalHeaderNum;
        this.value = value;
    }

    public String getName() {
        // Returns the spelling from the table, so a header parsed from "CONNECTION" reports
        // "Connection".
        return (generalHeaders[headerNum]);
    }
    
    public int getHeaderNum() {
        return (headerNum);
    }

    public String getValue() {
        return (value);
    }

    /**
     * Uses the same case-insensitive test as the name constructor, so a true result means that
     * constructor will not throw.
     */
    public static boolean isGeneralHeaderName(String name) {
        for (int i = 0; i < generalHeaders.length; i++) {
            if (generalHeaders[i].equalsIgnoreCase(name)) {
                return (true);
            }
        }
        return (false);
    }
}
