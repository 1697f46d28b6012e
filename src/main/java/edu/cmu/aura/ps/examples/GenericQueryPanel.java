/*
 * Query-entry panel holding one single-line text field; getQuery runs the field's current text
 * through the parser given at construction.
 */
package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.query.parser.QParseException;
import edu.cmu.aura.service.query.parser.QParser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTextField;

public class GenericQueryPanel extends QueryPanel {
  protected JTextField queryField;

  public GenericQueryPanel(QParser qParser) {
    super(qParser);
    init();
  }

  protected void init() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    this.setLayout(gbl);

    queryField = new JTextField();
    // One row that stretches horizontally with the panel; only the width grows.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.weightx = 10;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(queryField, gbc);
    this.add(queryField);
  }

  /**
   * Returns null, after printing the parse error, when the text does not parse, so callers must
   * check for null.
   */
  public Query getQuery() {
    try {
      return qParser.parseQuery(queryField.getText());
    } catch (QParseException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Always true for this panel, whatever text is entered.
   */
  public boolean isSimpleQuery() {
    return true;
  }
}
