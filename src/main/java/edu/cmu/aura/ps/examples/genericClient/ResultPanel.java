/*
 * Shows query output as plain text in one JTextArea that fills the panel. GenericClient calls
 * clear before each new query, then displayResult and append add text to the end, so output from
 * successive posted-query results accumulates until the next clear.
 */
package edu.cmu.aura.ps.examples.genericClient;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.QueryResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * ResultPanel appends the query results to a JTextArea.
 */
public class ResultPanel extends JPanel {

    protected JTextArea resultArea;

    public ResultPanel() {
	init();
    }

    protected void init() {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(layout);

	resultArea = new JTextArea();
	
	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 10;
	c.gridheight = 10;
	c.weightx = 10;
	c.weighty = 10;
	c.fill = GridBagConstraints.BOTH;
	layout.setConstraints(resultArea, c);
	add(resultArea);
    }

    public void clear() {
	Document doc = resultArea.getDocument();
	try {
	    doc.remove(0, doc.getLength());
	} catch (BadLocationException ble) {
	    ble.printStackTrace();
	}
    }

    /**
     * Writes the service time and completion flag on one line, then one line per attribute set
     * with values separated by tabs; e.g. a set holding the value 3 and an attribute with a null
     * value prints "3\tnullval\t" and a newline.
     */
    public void displayResult(QueryResult result) {
	if (result != null) {
	    resultArea.append("Service Time: " + result.getTime().toString());
	    resultArea.append("\tComplete: " + result.isComplete() + "\n");
            
	    int numAttribSets = result.getNumAttribSets();
	    String attribVal;
	    for (int i = 0; i < numAttribSets; i++) {
		ArrayList attribSet = result.getAttributeSet(i);
		for (int j = 0; j < attribSet.size(); j++) {
		    Attribute attrib = (Attribute)attribSet.get(j);
		    if (attrib != null) {
			Object obj = attrib.getValue();
			if (obj != null) {
			    attribVal = obj.toString();
			} else {
			    attribVal = "nullval";
			}
		    } else {
			attribVal = "nullattrib";
		    }
		    resultArea.append(attribVal);
		    resultArea.append("\t");
		}
		resultArea.append("\n");
	    }
	} else {
	    // No trailing newline is added, so the next appended text continues on this same line.
	    resultArea.append("null result");
	}
    }

    public void append(String msg) {
	resultArea.append(msg);
    }
}
