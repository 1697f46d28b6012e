/*
 * Exposes a JDBC database as a service. The constructor passes the name and port to the
 * superclass, loads the driver class by name, and opens one connection whose metadata it prints.
 * query builds a Query from its arguments and runs its SQL form on that connection. It turns each
 * row into a list of Attribute objects named after the columns. main reads four command-line
 * arguments and constructs the service.
 */
package edu.cmu.aura.service.dbw;

import edu.cmu.aura.service.Attribute;
import edu.cmu.aura.service.GeneralServiceException;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.SimpleService;
import edu.cmu.aura.service.query.ExpressionNode;
import edu.cmu.aura.service.query.Query;
import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A service that exposes a JDBC database.
 */
public class WrapperService extends SimpleService {
    /**
     * The single connection opened in the constructor; every query creates its statement on it.
     */
    protected Connection con;
    protected DatabaseMetaData metaData;

    /**
     * Create the WrapperService.
     */
    public WrapperService(final String serviceName, final int port, final String dbUrl, final String jdbcDriver)
            throws Exception {
        super(serviceName, port);
        System.out.println("WrapperService listening on port: " + port);

        // Loading the driver class by name lets it register with DriverManager before
        // getConnection looks up a driver for dbUrl; the new instance is discarded.
        Class.forName(jdbcDriver).newInstance();
        con = DriverManager.getConnection(dbUrl);
        metaData = con.getMetaData();

        System.out.println("\nConnected to " + metaData.getURL());
        System.out.println("Driver   " + metaData.getDriverName());
        System.out.println("Version  " + metaData.getDriverVersion() + "");
        System.out.println("Connected to database");
    }

    /**
     * Query the services exposed data.
     */
    public QueryResult query(ArrayList attributes, ArrayList tables, ExpressionNode expression, ArrayList orderBy,
            long limit) throws ServiceException {
        // Stays null when the query returns no rows, so callers get null instead of an empty
        // result.
        QueryResult queryResult = null;

        Query query = new Query(attributes, tables, expression, orderBy, limit);
        System.out.println("#" + query.toSQLForm());
        // Closing the statement, on success or failure, also closes its result set.
        try (Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            final ResultSet resultSet = stmt.executeQuery(query.toSQLForm());
            // first() needs the scroll-insensitive type requested above, because a forward-only
            // result set rejects it; it returns false when there are no rows.
            if (resultSet.first()) {
                queryResult = new QueryResult();
                queryResult.setTime(System.currentTimeMillis());
                queryResult.setComplete(true);

                // This local ResultSetMetaData hides the DatabaseMetaData field of the same name
                // for the rest of the block.
                ResultSetMetaData metaData = resultSet.getMetaData();
                int colCount = metaData.getColumnCount();

                // The row loop starts at the first row and advances with next() at its end,
                // stopping once the cursor passes the last row.
                while (!resultSet.isAfterLast()) {
                    ArrayList attribSet = new ArrayList();

                    // JDBC columns are numbered from 1, so index i reads column i + 1.
                    for (int i = 0; i < colCount; i++) {
                        Object object = resultSet.getObject(i + 1);

                        // A NULL column stays null.
                        if (object != null && !((object instanceof Long) || (object instanceof Integer) || (object instanceof Short)
                                || (object instanceof Character) || (object instanceof Byte)
                                || (object instanceof Double) || (object instanceof Float) || (object instanceof String))) {
                            // Boxed numbers, Character and String pass through unchanged; a
                            // java.sql.Date becomes a TimeInstant of its millisecond time, and any
                            // other type becomes its toString form, so a Boolean true becomes
                            // "true".
                            if (object instanceof java.sql.Date) {
                                java.sql.Date d = (java.sql.Date) object;
                                object = new TimeInstant(d.getTime());
                            } else {
                                // TODO add additional cases
                                object = object.toString();
                            }
                        }
                        String name = metaData.getColumnName(i + 1);
                        attribSet.add(new Attribute(name, object));
                    }
                    queryResult.addAttribSet(attribSet);
                    resultSet.next();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Every SQLException from executing or reading the result reaches the caller as a
            // GENERAL_ERROR service exception that keeps the cause.
            throw new GeneralServiceException(GeneralServiceException.GENERAL_ERROR, "Database exception occurred", e);
        }
        return queryResult;
    }

    public static void main(String args[]) {
        try {
            // The program needs exactly four arguments, otherwise it prints usage and exits
            // without starting.
            if (args.length != 4) {
                System.out.println("args: <serviceName> <port> <dbURL> <jdbcDriver>");
                return;
            }
            String serviceName = args[0];
            // A non-numeric port throws NumberFormatException, which the catch below prints.
            int port = Integer.parseInt(args[1]);
            String dbUrl = args[2];
            String driver = args[3];

            // Register and connect to the service
            new WrapperService(serviceName, port, dbUrl, driver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
