package edu.cmu.aura.ps.examples;

import edu.cmu.aura.service.PrimitiveServiceStub;
import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.query.parser.QParser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Example window with a GenericQueryPanel and a ResultPanel. Execute Query runs the typed query
 * once against the service at the given host and port and shows its result.
 */
public class QueryPanelClient extends JPanel implements ActionListener {
  protected PrimitiveServiceStub pServiceStub;
  protected GenericQueryPanel queryPanel;
  protected ResultPanel resultPanel;
  protected JButton execButton;

  public QueryPanelClient(String hostName, int port) {
    pServiceStub = new PrimitiveServiceStub(hostName, port);
    queryPanel = new GenericQueryPanel(new QParser());
    resultPanel = new ResultPanel();
    execButton = new JButton("Execute Query");
    execButton.addActionListener(this);

    setLayout(new BorderLayout());
    add(queryPanel, BorderLayout.NORTH);
    add(new JScrollPane(resultPanel), BorderLayout.CENTER);
    add(execButton, BorderLayout.SOUTH);
  }

  /**
   * A query that does not parse is left alone; the panel prints its error.
   */
  public void actionPerformed(ActionEvent e) {
    Query query = queryPanel.getQuery();
    if (query == null) {
      return;
    }
    resultPanel.clear();
    try {
      resultPanel.displayResult(pServiceStub.query(query));
    } catch (Exception ex) {
      ex.printStackTrace();
      resultPanel.append(ex.toString());
    }
  }

  public static void main(String[] args) {
    if (args.length != 2) {
      System.out.println("args: <svcHostName> <svcPort>");
      return;
    }
    JFrame frame = new JFrame("QueryPanelClient");
    frame.setContentPane(new QueryPanelClient(args[0], Integer.parseInt(args[1])));
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(400, 300);
    frame.setVisible(true);
  }
}
