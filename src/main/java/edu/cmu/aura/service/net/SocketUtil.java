package edu.cmu.aura.service.net;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Various utility functions for operations on sockets.
 * 
 */
public class SocketUtil
{
    /**
     * Read until buf is full, or eof.
     * 
     * This will block until the entire message is read.  However
     * it does read into a buffer so the application program
     * doesn't need to read a byte at a time.
     */
    static public final void readCompletely(InputStream inputStr, byte[] buf, int loc, int len)
            throws IOException {
        int n;
        int bytesRead = 0;

        while (bytesRead < len) {
            n = inputStr.read(buf, bytesRead + loc, len - bytesRead);
            if (n < 0) {
                break;
            }
            bytesRead += n;
        }
    }

    /**
     * Read until buf is full, or eof.
     * 
     * This will block until the entire message is read.  However
     * it does read into a buffer so the application program
     * doesn't need to read a byte at a time.
     * 
     * @see #readCompletely(InputStream, byte[], int, int)
     */
    static public final void readCompletely(InputStream inputStr, byte[] buf) throws IOException {
        int n;
        int bytesRead = 0;
        int len = buf.length;

        while (bytesRead < len) {
            n = inputStr.read(buf, bytesRead, len - bytesRead);
            // If EOF, just return;
            if (n < 0) {
                break;
            }
            bytesRead += n;
        }
    }
}
