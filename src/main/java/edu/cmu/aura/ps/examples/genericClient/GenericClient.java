package edu.cmu.aura.ps.examples.genericClient;

import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.query.PostedQuery;
import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.query.parser.QParser;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A client that accesses a remote PrimitiveService.
 *
 * The user can execute queries against the connected PrimitiveService
 * using the "Execute Query" button.
 *
 * The user can use the comboboxes to change queries, host names
 * and port numbers.
 *
 */
public class GenericClient extends JPanel 
    implements WindowListener, ActionListener, AdjustmentListener {

    // connecting to service
    protected String svcHostName;
    protected int svcPort;

    protected QParser qParser;  // local query parser

    // ref to service
    protected RemoteReference pServiceRef;
    protected PrimitiveServiceStub pServiceStub;

    // gui
    protected JScrollPane scrollPane;
    protected ResultPanel resultPanel;  // for displaying the results
    protected JButton execButton;
    protected JButton stopButton;
    protected JComboBox queryBox;  // to select or add a new query
    protected JLabel hostNameLabel;
    protected JComboBox hostNameBox;  // to select or add a new host name
    protected JLabel portLabel;
    protected JComboBox portBox;  // to select or add a new port

    // to manage scrolling
    protected JScrollBar rpVertScrollBar; 
    protected boolean scrollAtBottom;
    protected boolean waitingForAdjust;

    // map query to port and host name
    protected HashMap queryHostMap;
    protected HashMap queryPortMap;

    // result listener and current posted query
    protected ResultListener resultListener;
    protected int curPQID;  // -1 if no curPQ
    protected String curPQServiceName;  // null if no curPQ

    /**
     *  Creates GenericClient UI.
     *  host name and port must be set by the user through GUI.
     */
    public GenericClient() {
	init();
    }

    /**
     *  Creates GenericClient UI.
     */
    public GenericClient(String svcHostNameArg, int svcPortArg) {
	init();

	setServiceLoc(svcHostNameArg, svcPortArg);

	// display this host name, port in comboboxes
	hostNameBox.addItem(svcHostNameArg);
	// Adding the first item to an empty box selects it, so both boxes show the given location.
	portBox.addItem(new Integer(svcPortArg).toString());
    }

    protected void init() {

	// -1 means no posted query is active. Every check for an active query uses this value.
	curPQID = -1;

	try {
	    // Constructors declare no IOException, so a listener failure is rethrown unchecked.
	    resultListener = new ResultListener(this);
	} catch(IOException ioe) {
	    ioe.printStackTrace();
	    throw new RuntimeException("Unexpected ioe");
	}

	qParser = new QParser();
	queryHostMap = new HashMap();
	queryPortMap = new HashMap();
	initGui();
	// Stop is enabled only while a posted query is active.
	stopButton.setEnabled(false);  // initial state

    }

    protected void initGui() {

	// Grid rows: host and port on row 0, query on row 1, buttons on row 2, results on rows 3 to 9.
	// The results take weighty 10, so most extra height goes to them.
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(layout);

	// Host name
	hostNameLabel = new JLabel("Host");
	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.weightx = 2;
	c.weighty = 1;
	c.fill = GridBagConstraints.NONE;
	layout.setConstraints(hostNameLabel, c);
	this.add(hostNameLabel);

	hostNameBox = new JComboBox();
	hostNameBox.setEditable(true);
	hostNameBox.addActionListener(this); 
	hostNameBox.setActionCommand("hostNameBox"); 
	c.gridx = 2;
	c.gridy = 0;
	c.gridwidth = 5;
	c.gridheight = 1;
	c.weightx = 4;
	c.weighty = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	layout.setConstraints(hostNameBox, c);
	this.add(hostNameBox);
 
	// Port
	portLabel = new JLabel("Port");
	c.gridx = 7;
	c.gridy = 0;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.weightx = 0;
	c.weighty = 1;
	c.fill = GridBagConstraints.NONE;
	layout.setConstraints(portLabel, c);
	this.add(portLabel);

	portBox = new JComboBox();
	portBox.setEditable(true);
	portBox.addActionListener(this); 
	portBox.setActionCommand("portBox"); 
	c.gridx = 9;
	c.gridy = 0;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.weightx = 4;
	c.weighty = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	layout.setConstraints(portBox, c);
	this.add(portBox);

	// Query UI
	queryBox = new JComboBox();
	queryBox.addActionListener(this); 
	queryBox.setActionCommand("queryBox"); 
	queryBox.setEditable(true);

	c.gridx = 0;
	c.gridy = 1;
	c.gridwidth = 11;
	c.gridheight = 1;
	c.weightx = 11;
	c.weighty = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	layout.setConstraints(queryBox, c);
	this.add(queryBox);

	// buttons
	execButton = new JButton("Execute Query");
	execButton.addActionListener(this);
	execButton.setActionCommand("execQuery");
	c.gridx = 2;
	c.gridy = 2;
	c.gridwidth = 4;
	c.gridheight = 1;
	c.weightx = 4;
	c.weighty = 1;
	c.fill = GridBagConstraints.NONE;
	layout.setConstraints(execButton, c);
	this.add(execButton);

	stopButton = new JButton("Stop Query");
	stopButton.addActionListener(this);
	stopButton.setActionCommand("stopQuery");
	c.gridx = 7;
	c.gridy = 2;
	c.gridwidth = 4;
	c.gridheight = 1;
	c.weightx = 4;
	c.weighty = 1;
	c.fill = GridBagConstraints.NONE;
	layout.setConstraints(stopButton, c);
	this.add(stopButton);

	// result ui
	resultPanel = new ResultPanel();
	// The vertical bar is watched so the view can follow new posted-query results.
	scrollPane = new JScrollPane(resultPanel);
	rpVertScrollBar = scrollPane.getVerticalScrollBar();
	rpVertScrollBar.addAdjustmentListener(this);
	c.gridx = 0;
	c.gridy = 3;
	c.gridwidth = 11;
	c.gridheight = 7;
	c.weightx = 11;
	c.weighty = 10;
	c.fill = GridBagConstraints.BOTH;
	layout.setConstraints(scrollPane, c);
	this.add(scrollPane);
    }
    
    protected void checkHostAndPort() {

	// check to make sure we have a valid host name and port
	// and create a ref to the server

	// svrHost
	String hostName = (String)hostNameBox.getSelectedItem();
	// A blank host or port leaves the current service unchanged.
	if (hostName == null || hostName.trim().length() == 0) {
	    return;
	}

	// svrPort
	String portStr = (String)portBox.getSelectedItem();
	if (portStr == null || portStr.trim().length() == 0) {
	    return;
	}
	// A non-numeric port throws NumberFormatException out of the action handler.
	int port = Integer.parseInt(portStr);

	// check if there is a change
	if (!hostName.equals(svcHostName) || port != svcPort) {
	    setServiceLoc(hostName, port);
	}
    }
    
    // host and port are good
    // assumes all parameters are non-null, valid
    protected void setServiceLoc(String svcHostNameArg, int svcPortArg) {
        
	// A posted query must be removed from the service it was posted to, so it is stopped before
	// the stub is replaced.
	if (curPQID != -1) {
            stopQuery();
	}
        
	this.svcHostName = svcHostNameArg;
	this.svcPort = svcPortArg;
        
	pServiceRef = new RemoteReference(svcHostName, svcPort);
	pServiceStub = new PrimitiveServiceStub(pServiceRef);
    }
    
    public void actionPerformed(ActionEvent e) {

	if (e.getActionCommand().equals("execQuery")) {
	    execQuery();

	} else if (e.getActionCommand().equals("stopQuery")) {
	    stopQuery();

	} else if (e.getActionCommand().equals("hostNameBox")) {
	    String hostName = (String)hostNameBox.getSelectedItem();

	    // update hostName combobox
	    if (((DefaultComboBoxModel)hostNameBox.getModel()).getIndexOf(hostName) == -1) {
		// not in model, add it
		hostNameBox.addItem(hostName);
	    }
	    checkHostAndPort();

	    // update query host mapping
	    String key = (String)queryBox.getSelectedItem();
	    // Remembers the host per query text, so reselecting a query restores it. The key is null
	    // if no query is selected.
	    queryHostMap.put(key, hostNameBox.getSelectedItem());
	    
	} else if (e.getActionCommand().equals("portBox")) {
	    String portStr = (String)portBox.getSelectedItem();

	    // update portBox combobox
	    if (((DefaultComboBoxModel)portBox.getModel()).getIndexOf(portStr) == -1) {
		// not in model, add it
		portBox.addItem(portStr);
	    }
	    checkHostAndPort();

	    // update query port mapping
	    String key = (String)queryBox.getSelectedItem();
	    queryPortMap.put(key, portBox.getSelectedItem());

	} else if (e.getActionCommand().equals("queryBox")) {
	    validate();

	    String qName = (String)queryBox.getSelectedItem();
            
	    // A newly typed query takes the currently shown host and port.
	    if (((DefaultComboBoxModel)queryBox.getModel()).getIndexOf(qName) == -1) {
		// not in model, add it
		
		queryBox.addItem(qName);
                
		queryPortMap.put(qName, portBox.getSelectedItem());
		queryHostMap.put(qName, hostNameBox.getSelectedItem());

	    }

	    // update combo boxes that go with query
	    
	    // get hostname and port
	    portBox.setSelectedItem(queryPortMap.get(qName));
	    hostNameBox.setSelectedItem(queryHostMap.get(qName));
	}
    }
    
    protected void execQuery() {

	String qString = (String)queryBox.getSelectedItem();
	if (qString == null || qString.trim().length() == 0) {
	    return;
	}
	
	try {
	    
	    // check to see this is a regular query execution
	    // or a posted query
	    
	    Query query = qParser.parseQuery(qString);
	    System.out.println(query);
            
	    // Old results are cleared even if parsing or execution fails below.
	    resultPanel.clear();

	    if (!(query instanceof PostedQuery)) {
		    
		// A plain query runs synchronously, and its single result is shown at once.
		QueryResult result = pServiceStub.query(query);
		System.out.println(result);
		
		resultPanel.displayResult(result);
	    } else {
		// Only one posted query may be active. A second post throws here, is caught below and only
		// printed.
		if (curPQID != -1) {
		    throw new RuntimeException("panic");
		}
		    
		PostedQuery pQuery = (PostedQuery)query;
		// Results of the posted query arrive later through resultListener, which forwards them to
		// queryExecuted.
		pQuery.setQueryClient(resultListener);
		    
		// curPQID is set only if postQuery returns. On failure it stays -1 and Stop stays
		// disabled.
		curPQID = pServiceStub.postQuery(pQuery);
		stopButton.setEnabled(true);
		    
		// set servicename from this query (if there is one)
		ArrayList serviceNames = pQuery.getServiceNames();
		if (serviceNames == null || serviceNames.size() == 0) {
		    curPQServiceName = null;
		} else {
		    // Only the first service name is kept; removal later targets that name.
		    curPQServiceName = (String)(serviceNames.get(0));
		}

		resultPanel.append("Posted Query: " + curPQID + "\n");

		TimeInstant localTime = new TimeInstant(System.currentTimeMillis());
		resultPanel.append("Local Time: " + localTime.toString() + "\n");
	    }
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }
    
    protected void stopQuery() {
	// Callers must only stop an active query. Stop is enabled only then, and setServiceLoc checks
	// first.
	if (curPQID == -1) {
	    throw new RuntimeException("panic");
	}
	    
	try {
	    // A failed removal is only printed. Local state is reset anyway, so the client stops
	    // tracking the query.
	    pServiceStub.removeQuery(curPQServiceName, curPQID);
	} catch(IOException ioe) {
	    ioe.printStackTrace();
	}
        
	curPQID = -1;
	curPQServiceName = null;
	stopButton.setEnabled(false);
    }
    
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Closing the window ends the whole VM.
     */
    public void windowClosing(WindowEvent e) {System.exit(0);}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    /**
     * This acts only after a result arrived while the view was at the bottom. It jumps to the new
     * maximum once and then clears the flag.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
	if (waitingForAdjust) {
	    // then we need to scroll down when max becomes big enuf
	    if (scrollAtBottom && e.getValue() > 0) {
		rpVertScrollBar.setValue(rpVertScrollBar.getMaximum());
		waitingForAdjust = false;
	    }
	}
    }

    public void queryExecuted(int queryID, QueryResult result) 
	throws RemoteException {

	// Checked before appending: the view is at the bottom when value plus visible amount reaches
	// the maximum. Example: value 300, visible 100, maximum 400 is at the bottom.
	scrollAtBottom = rpVertScrollBar.getValue() +
	    rpVertScrollBar.getVisibleAmount() >= 
	    rpVertScrollBar.getMaximum();

	if (scrollAtBottom) {
	    // The maximum grows only after the new text is laid out, so the scroll is deferred to the
	    // adjustment event.
	    waitingForAdjust = true;
	}
 
	resultPanel.append("queryID: " + queryID + "\n");
	resultPanel.displayResult(result);
    }

    /*
     * args must be:
     * no args
     * <host> <port>
     */
    public static void main(String [] args) {
	try {

	    // Exactly zero or two arguments are accepted; with two, the second must parse as an int.
	    if (args.length != 2 && args.length != 0) {
		System.out.println("args: none");
		System.out.println("or");
		System.out.println("args: <svcHostName> <svcPort>");
		return;
	    }
	    
	    GenericClient client;
	    if (args.length == 2) {
		String svcHost = args[0];
		int svcPort = Integer.parseInt(args[1]);
		
		client = new GenericClient(svcHost, svcPort);
	    } else {
		client = new GenericClient();
	    }

	    JFrame frame = new JFrame("GenericClient");
	    Dimension size = new Dimension(400, 400);
	    frame.setContentPane(client);
	    frame.pack();
	    // Replaces the packed size with a fixed 400 by 400 window.
	    frame.setSize(size);
	    frame.show();
	    frame.addWindowListener(client);

	} catch(Exception e) {
	    e.printStackTrace();
	}
    }
}
