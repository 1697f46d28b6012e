/*
 * Sends one PUT with the single body byte 'A' to a URL given on the command line, reads and closes
 * the response, then sleeps four seconds.
 */
package edu.cmu.aura.service.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class JavaHttpTest {
    public JavaHttpTest() {
    }

    public void runTest(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write('A');
        out.flush();
        out.close();
        // Opening the input stream completes the exchange; an error status makes it throw
        // IOException, which main prints.
        conn.getInputStream().close();
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
        }
    }
    
    public static void main(String args[]) {
        try {
            if (args.length != 1) {
                System.out.println("args: <url>");
                return;
            }
            URL url = new URL(args[0]);
            JavaHttpTest test = new JavaHttpTest();
            test.runTest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
