/*
 * Shows query results in one text area that fills the panel: each attribute set becomes a line of
 * tab-separated values. clear empties the area, and append adds raw text.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.QueryResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ResultPanel extends JPanel {
  protected JTextArea resultArea;

  public ResultPanel() {
    init();
  }

  protected void init() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    this.setLayout(gbl);

    resultArea = new JTextArea();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 10;
    gbc.gridheight = 10;
    gbc.weightx = 10;
    gbc.weighty = 10;
    // BOTH fill with weight 10 lets the area take the extra space in both directions.
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(resultArea, gbc);
    this.add(resultArea);
  }

  public void clear() {
    Document doc = resultArea.getDocument();

    try {
      doc.remove(0, doc.getLength());
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends without clearing, so call clear first to replace earlier output. Example: one set
   * holding a name and a temperature prints "Pittsburgh\t55.2\t\n", with a trailing tab before the
   * newline.
   */
  public void displayResult(QueryResult result) {
    if (result != null) {
      for (int j = 0; j < result.getNumAttribSets(); j++) {
        ArrayList attribSet = result.getAttributeSet(j);

        for (int i = 0; i < attribSet.size(); i++) {
          Attribute attrib = (Attribute) attribSet.get(i);
          String displayString;

          // Placeholders stand in for a null attribute or a null value, so each entry still
          // occupies a slot in the row.
          if (attrib != null) {
            Object value = attrib.getValue();

            if (value != null) {
              displayString = value.toString();
            } else {
              displayString = "nullval";
            }
          } else {
            displayString = "nullattrib";
          }

          resultArea.append(displayString);
          resultArea.append("\t");
        }

        resultArea.append("\n");
      }
    } else {
      // No newline follows this marker.
      resultArea.append("null result");
    }
  }

  public void append(String s) {
    resultArea.append(s);
  }
}
