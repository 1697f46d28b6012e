package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.query.parser.QParser;

import javax.swing.JPanel;

/**
 * A panel in which a query is entered, parsed with the given parser.
 */
public abstract class QueryPanel extends JPanel {
  protected QParser qParser;

  public QueryPanel(QParser qParser) {
    this.qParser = qParser;
  }

  public abstract Query getQuery();

  public abstract boolean isSimpleQuery();
}
