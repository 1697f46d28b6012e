/*
 * Starts a database service. It parses an XML definition into a Database, starts that database,
 * then exposes it on the given port through a SkelServer and two skeleton objects. Order matters:
 * both skeletons are built with the database and the server before the server starts, so startDB
 * must finish first.
 */
package edu.cmu.aura.service.db;

import edu.cmu.aura.service.PrimitiveServiceSkel;
import edu.cmu.aura.service.rpc.SkelServer;
import edu.cmu.aura.service.xml.XMLUtil;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

//------------------------------------------------------------------------------
//                        class ServiceRunner
//------------------------------------------------------------------------------

public class ServiceRunner {
    
    protected Database database;
    protected DatabaseDefTrans databaseDefTrans;
    protected PrimitiveServiceSkel pServiceSkel;
    protected DataSinkSkel dataSinkSkel;
    protected int port;
    protected SkelServer skelServer;
    
    public ServiceRunner(int port) {
        // The port is also handed to the definition translator, which produces the Database.
        databaseDefTrans = new DatabaseDefTrans(port);
        this.port = port;
    }
    
    public void start(InputStream is) throws Exception {
        startDB(is);
        skelServer = new SkelServer(port);
        pServiceSkel = new PrimitiveServiceSkel(database, skelServer);
        dataSinkSkel = new DataSinkSkel(database, skelServer);
        skelServer.start();
    }
    
    protected void startDB(InputStream is) throws Exception {
        InputSource inputSource = new InputSource(is);
        DOMParser parser = new DOMParser();
        // do not resolve external entities from the definition file
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The parsed document must have a database element, which is deserialized with a null
        // class name.
        parser.parse(inputSource);
        Document doc = parser.getDocument();
        Element databaseElem = XMLUtil.getChildByTagName(doc, "database");
        database = (Database) databaseDefTrans.deserialize(null, databaseElem);
        database.display();
        database.start();
    }
    
    //================================================================================
    //                        main
    //================================================================================
    
    public static void main(String[] args) {
        try {
            // Exactly two arguments are needed, the definition file and the port. Otherwise the
            // usage line is printed and nothing starts.
            if (args.length != 2) {
                System.out.println("args: <dbDefFileName> <port>");
                return;
            }
            String dbDefFileName = args[0];
            // A non-numeric port throws NumberFormatException, which the outer catch prints like
            // any other startup failure.
            int port = Integer.parseInt(args[1]);
            // The stream is closed once start returns, by which point the definition has been
            // fully parsed.
            try (InputStream is = new FileInputStream(dbDefFileName)) {
                ServiceRunner serviceRunner = new ServiceRunner(port);
                serviceRunner.start(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
