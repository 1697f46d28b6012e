package edu.cmu.aura.service.net.http;

/**
 *  Various constants for use with the HTTP protocol.
 * 
 */
public class HTTPConst
{
    /**
     *  HTTP line separator.
     */
    public static final String CRLF = "\r\n";
}
